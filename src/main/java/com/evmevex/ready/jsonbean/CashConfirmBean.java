/*
 * Holds the confirmation of a cash record: a record id, the amount as text, a tip message, a
 * custom value, a status code and a date as a long.
 */
package com.evmevex.ready.jsonbean;

public class CashConfirmBean {

    private String record_id;
    private String cash;
    private String tip;
    private int custom;
    private int status;
    /**
     * date is a long with no unit fixed here; confirm its unit before reading it as milliseconds.
     */
    private long date;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
