/*
 * Holds one report: its id, reason, language and creation time.
 */
package com.evmevex.ready.jsonbean;

public class Report  {

    public int id;
    public String reason;
    public String language;
    public long createTime;

}
