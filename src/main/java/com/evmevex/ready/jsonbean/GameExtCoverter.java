/*
 * Lets greenDAO keep a Game's GameExt in one string column by writing it out as fastjson text and
 * parsing that text back into a GameExt on load.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GameExtCoverter implements PropertyConverter<GameExt, String> {

    @Override
    public GameExt convertToEntityProperty(String databaseValue) {
        return JSON.parseObject(databaseValue, GameExt.class);
    }

    @Override
    public String convertToDatabaseValue(GameExt entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
