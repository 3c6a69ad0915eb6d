/*
 * Holds the server's reply after a Google Play purchase through private fields with getters and
 * setters. The balances are in the nested CurrentBean, read with getCurrent.
 */
package com.evmevex.ready.jsonbean;

/**
 * The answer to a verified Google Play purchase: the order, its user and the new diamond balance.
 */
public class GoogleIabBean {

    private String rechargeSerialId;
    private long userId;
    private CurrentBean current;

    public String getRechargeSerialId() {
        return rechargeSerialId;
    }

    public void setRechargeSerialId(String rechargeSerialId) {
        this.rechargeSerialId = rechargeSerialId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    /**
     * Two balances are kept apart here: the regular vpBalance and the bonusVpBalance.
     */
    public static class CurrentBean {

        private long vpBalance;
        private long bonusVpBalance;

        public long getVpBalance() {
            return vpBalance;
        }

        public void setVpBalance(long vpBalance) {
            this.vpBalance = vpBalance;
        }

        public long getBonusVpBalance() {
            return bonusVpBalance;
        }

        public void setBonusVpBalance(long bonusVpBalance) {
            this.bonusVpBalance = bonusVpBalance;
        }
    }
}
