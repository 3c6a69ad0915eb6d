/*
 * Stores HTTP headers as key-value strings in insertion order. put ignores null keys and values,
 * and putting an existing key replaces its value but keeps its first position.
 */
package com.base.libhttp.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class HttpHeaders implements Serializable {

    private static final long serialVersionUID = 8458647755751403873L;

    /**
     * A shared GMT time zone constant exposed for callers' use.
     */
    public static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");

    public LinkedHashMap<String, String> headersMap;

    public HttpHeaders() {
        init();
    }

    private void init() {
        headersMap = new LinkedHashMap<>();
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "HttpHeaders{" +
                "headersMap=" + headersMap +
                '}';
    }
}
