/*
 * Describes one exchange policy: paying an amount of one value type to obtain an amount of
 * another, with an optional product image in ext and a list of restrictions, each pairing a type
 * string with a maximum count. All fields are private with plain accessors, and the nested objects
 * stay null until set.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * 获取兑换策略
 */
public class BalanceEchangePoliciesBean {

    private int id;
    private int payVpType;
    private int payVpAmount;
    private int obtainVpType;
    private int obtainVpAmount;
    /**
     * Extra display data; it can be null, so reading productImage needs a null check on ext first.
     */
    private ExtInfo ext;
    /**
     * Restrictions on this policy; the list can be null or empty, and this class does not enforce
     * maxCount itself.
     */
    private List<RestrictsBean> restricts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    //花费token
    public int getPayVpType() {
        return payVpType;
    }

    public void setPayVpType(int payVpType) {
        this.payVpType = payVpType;
    }

    //支付金额
    public int getPayVpAmount() {
        return payVpAmount;
    }

    public void setPayVpAmount(int payVpAmount) {
        this.payVpAmount = payVpAmount;
    }

    //得到类型
    public int getObtainVpType() {
        return obtainVpType;
    }

    public void setObtainVpType(int obtainVpType) {
        this.obtainVpType = obtainVpType;
    }

    //得到金额
    public int getObtainVpAmount() {
        return obtainVpAmount;
    }

    public void setObtainVpAmount(int obtainVpAmount) {
        this.obtainVpAmount = obtainVpAmount;
    }

    public List<RestrictsBean> getRestricts() {
        return restricts;
    }

    public void setRestricts(List<RestrictsBean> restricts) {
        this.restricts = restricts;
    }

    public void setExt(ExtInfo ext) {
        this.ext = ext;
    }

    public ExtInfo getExt() {
        return ext;
    }

    public static class ExtInfo {

        private String productImage;

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public String getProductImage() {
            return productImage;
        }
    }

    public static class RestrictsBean {

        /**
         * Restriction kind as a string with maxCount as its limit; nothing here validates either
         * value.
         */
        private String type;
        private int maxCount;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }
    }
}
