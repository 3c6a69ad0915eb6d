/*
 * Lets greenDAO store Game.MatchPolicy in a string column by serializing its three public int
 * fields to fastjson text and parsing them back on load.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MatchPolicyCoverter implements PropertyConverter<Game.MatchPolicy, String> {
    @Override
    public Game.MatchPolicy convertToEntityProperty(String databaseValue) {
        return JSON.parseObject(databaseValue, Game.MatchPolicy.class);
    }

    @Override
    public String convertToDatabaseValue(Game.MatchPolicy entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
