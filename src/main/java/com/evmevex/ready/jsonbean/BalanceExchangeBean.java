/*
 * Holds the result of one balance exchange: a serial id, the type and amount paid with that
 * balance's new total, and the type and amount obtained with its new total.
 */
package com.evmevex.ready.jsonbean;

public class BalanceExchangeBean {

    private String serialId;
    private int payVpType;
    /**
     * Amounts and totals are stored as long while their setters accept int, so a value passed
     * through a setter lies within the int range, at most 2147483647, and widens without loss.
     */
    private long payVpAmount;
    private long payVpBalanceTotal;
    private int obtainVpType;
    private long obtainVpAmount;
    private long obtainVpBalanceTotal;



    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public int getPayVpType() {
        return payVpType;
    }

    public void setPayVpType(int payVpType) {
        this.payVpType = payVpType;
    }

    public long getPayVpAmount() {
        return payVpAmount;
    }

    public void setPayVpAmount(int payVpAmount) {
        this.payVpAmount = payVpAmount;
    }

    public long getPayVpBalanceTotal() {
        return payVpBalanceTotal;
    }

    public void setPayVpBalanceTotal(int payVpBalanceTotal) {
        this.payVpBalanceTotal = payVpBalanceTotal;
    }

    public int getObtainVpType() {
        return obtainVpType;
    }

    public void setObtainVpType(int obtainVpType) {
        this.obtainVpType = obtainVpType;
    }

    public long getObtainVpAmount() {
        return obtainVpAmount;
    }

    public void setObtainVpAmount(int obtainVpAmount) {
        this.obtainVpAmount = obtainVpAmount;
    }

    public long getObtainVpBalanceTotal() {
        return obtainVpBalanceTotal;
    }

    public void setObtainVpBalanceTotal(int obtainVpBalanceTotal) {
        this.obtainVpBalanceTotal = obtainVpBalanceTotal;
    }
}
