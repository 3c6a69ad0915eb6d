/*
 * greenDAO converter that stores a FrendsBean.UserBean as fastjson text. A null on either side
 * maps straight to null without calling fastjson, so an empty column loads as a null user.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

public class InfoBeanConverter implements PropertyConverter<FrendsBean.UserBean, String> {
    @Override
    public FrendsBean.UserBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JSON.parseObject(databaseValue, FrendsBean.UserBean.class);
    }

    @Override
    public String convertToDatabaseValue(FrendsBean.UserBean entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JSON.toJSONString(entityProperty);
    }
}
