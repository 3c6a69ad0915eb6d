package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * greenDAO converter that stores a Game.TicketBean as JSON text through fastjson and parses it
 * back when read.
 */
public class TicketCoverter implements PropertyConverter<Game.TicketBean, String> {

    @Override
    public Game.TicketBean convertToEntityProperty(String databaseValue) {
        return JSON.parseObject(databaseValue, Game.TicketBean.class);
    }

    @Override
    public String convertToDatabaseValue(Game.TicketBean entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
