/*
 * Groups several versioned resource blocks, each a data payload paired with a version string.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BaseResourceBean {

    public BaseVersionBean<String> app;
    /**
     * fastjson maps the JSON key game onto this field.
     */
    @JSONField(name = "game")
    public BaseVersionBean<List<Game>> games;
    public BaseVersionBean<String> sign;
    public BaseVersionBean<String> task;
    public BaseVersionBean<String> global;
    public BaseVersionBean<String> audio_create_code_desc;


}
