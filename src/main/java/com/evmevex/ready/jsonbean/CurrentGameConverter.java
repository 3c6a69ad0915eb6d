/*
 * Lets greenDAO store a FrendsBean.CurrentGame in one string column as fastjson JSON, passing null
 * through unchanged in both directions so an empty column reads back as null.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

public class CurrentGameConverter implements PropertyConverter<FrendsBean.CurrentGame, String> {

    @Override
    public FrendsBean.CurrentGame convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            return JSON.parseObject(databaseValue, FrendsBean.CurrentGame.class);
        }
    }

    @Override
    public String convertToDatabaseValue(FrendsBean.CurrentGame entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return JSON.toJSONString(entityProperty);
        }
    }
}
