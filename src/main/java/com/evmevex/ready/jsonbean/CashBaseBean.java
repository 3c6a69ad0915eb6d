/*
 * Holds basic cash-out details as plain accessor fields: a number string, a cash amount kept as
 * text, an invite count, a count already cashed and a whatapp string.
 */
package com.evmevex.ready.jsonbean;

public class CashBaseBean {

    private String number;
    /**
     * Cash is a String, so any arithmetic on it needs parsing first.
     */
    private String cash;
    private int invite;
    private int cashedNum;
    private String whatapp;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public int getCashedNum() {
        return cashedNum;
    }

    public void setCashedNum(int cashedNum) {
        this.cashedNum = cashedNum;
    }

    public String getWhatapp() {
        return whatapp;
    }

    public void setWhatapp(String whatapp) {
        this.whatapp = whatapp;
    }
}
