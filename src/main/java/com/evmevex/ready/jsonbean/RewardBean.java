/*
 * Result of a vp change: the amount changed, the balance after it, a version number and the vp
 * type. Every field is an int; VpBalanceData carries the same names as public longs.
 */
package com.evmevex.ready.jsonbean;

public class RewardBean {

    private int changeVpAmount;
    private int currentVpBalance;
    /**
     * Stored only; no method here compares versions.
     */
    private int version;
    private int vpType;

    public int getChangeVpAmount() {
        return changeVpAmount;
    }

    public void setChangeVpAmount(int changeVpAmount) {
        this.changeVpAmount = changeVpAmount;
    }

    public int getCurrentVpBalance() {
        return currentVpBalance;
    }

    public void setCurrentVpBalance(int currentVpBalance) {
        this.currentVpBalance = currentVpBalance;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVpType() {
        return vpType;
    }

    public void setVpType(int vpType) {
        this.vpType = vpType;
    }
}
