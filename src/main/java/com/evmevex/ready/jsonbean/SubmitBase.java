/*
 * Base holder for a recharge serial id and a local product id; the fields are protected, so
 * subclasses can set them directly.
 */
package com.evmevex.ready.jsonbean;

public class SubmitBase {

    protected String rechargeSerialId;
    protected int localProductId;

    public String getRechargeSerialId() {
        return rechargeSerialId;
    }

    public void setRechargeSerialId(String rechargeSerialId) {
        this.rechargeSerialId = rechargeSerialId;
    }

    public int getLocalProductId() {
        return localProductId;
    }

    public void setLocalProductId(int localProductId) {
        this.localProductId = localProductId;
    }
}
