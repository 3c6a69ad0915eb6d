/*
 * greenDAO converter that stores a String-to-String map in one text column as a fastjson JSON
 * string and parses it back when read.
 */
package com.evmevex.ready.jsonbean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;

public class NameConverter implements PropertyConverter<Map<String, String>, String> {


    @Override
    public Map<String, String> convertToEntityProperty(String databaseValue) {
        // A null or empty column reads as a null map, and a null map is stored as null, so an
        // absent map survives the round trip.
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            return JSON.parseObject(databaseValue, Map.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Map<String, String> entityProperty) {
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
