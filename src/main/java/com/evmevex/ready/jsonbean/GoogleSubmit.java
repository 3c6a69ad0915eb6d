/*
 * Purchase submission that adds an original purchase JSON, its signature and a first-purchase flag
 * to the rechargeSerialId and localProductId fields it inherits from SubmitBase.
 */
package com.evmevex.ready.jsonbean;

public class GoogleSubmit extends SubmitBase {

    private String mOriginalJson;
    private String mSignature;
    private boolean isFirst;

    public GoogleSubmit() {
    }

    /**
     * The parameter names do not match the fields they fill: productId goes into rechargeSerialId,
     * and orderId goes into mOriginalJson. Callers must therefore pass the original purchase JSON
     * in the orderId position.
     */
    public GoogleSubmit(String productId, String orderId, String signature, boolean isFirst,int localProductId) {
        this.rechargeSerialId = productId;
        this.mSignature = signature;
        this.mOriginalJson = orderId;
        this.isFirst = isFirst;
        this.localProductId = localProductId;

    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /**
     * Despite the parameter name mOrderId, this sets the original JSON text that getOriginalJson
     * returns.
     */
    public void setOriginalJson(String mOrderId) {
        this.mOriginalJson = mOrderId;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String mSignature) {
        this.mSignature = mSignature;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Prints all five values, including the signature and the inherited fields.
     */
    @Override
    public String toString() {
        return "GoogleSubmit{" +
                "mOriginalJson='" + mOriginalJson + '\'' +
                ", rechargeSerialId='" + rechargeSerialId + '\'' +
                ", mSignature='" + mSignature + '\'' +
                ", localProductId=" + localProductId +
                ", isFirst=" + isFirst +
                '}';
    }
}
