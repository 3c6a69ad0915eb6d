package com.evmevex.ready.jsonbean;

/**
 * A picture event (activityType 2): its picture and where a tap leads.
 */
public class PicDoingsBean {

    public int jumpType;
    public String img;
}
