package com.evmevex.ready.jsonbean;

/**
 * An event popup shown on the main screen: its picture and where a tap leads.
 */
public class DoingsPopBean {

    public String activityId;
    public String img;
    public String jumpType;
}
