/*
 * Lets greenDAO store a list of Game.AwardBean in one string column by writing it as a JSON array
 * with fastjson and parsing it back on load.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AwardBeanCoverter implements PropertyConverter<List<Game.AwardBean>, String> {


    @Override
    public List<Game.AwardBean> convertToEntityProperty(String databaseValue) {
        return JSON.parseArray(databaseValue, Game.AwardBean.class);
    }

    @Override
    public String convertToDatabaseValue(List<Game.AwardBean> entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
