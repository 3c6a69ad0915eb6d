/*
 * Describes one purchasable recharge item, an element of ProductsBean.ProductsInBean's list: its
 * price and currency, a local and a payment product id, a payment type, the vp amount and bonus it
 * grants, promotions, and an ext object with the product image. The class only stores these values
 * through getters and setters, computing nothing.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;

public class RechargeBean {

    private String currency;
    private ExtBean ext;
    /**
     * Local product id is an int while paymentProductId is a string; SubmitBase carries the same
     * localProductId name for a purchase.
     */
    private int localProductId;
    private String paymentProductId;
    private int paymentType;
    /**
     * Held as a double and shown together with currency; no rounding happens here.
     */
    private double price;
    /**
     * Base amount and bonus amount are kept apart; no method adds them up.
     */
    private int vpAmount;
    private int vpBonusAmount;
    private int vpType;
    /**
     * Element type is left open, so promotion entries stay whatever fastjson builds.
     */
    private List<?> promotions;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public int getLocalProductId() {
        return localProductId;
    }

    public void setLocalProductId(int localProductId) {
        this.localProductId = localProductId;
    }

    public String getPaymentProductId() {
        return paymentProductId;
    }

    public void setPaymentProductId(String paymentProductId) {
        this.paymentProductId = paymentProductId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getVpAmount() {
        return vpAmount;
    }

    public void setVpAmount(int vpAmount) {
        this.vpAmount = vpAmount;
    }

    public int getVpBonusAmount() {
        return vpBonusAmount;
    }

    public void setVpBonusAmount(int vpBonusAmount) {
        this.vpBonusAmount = vpBonusAmount;
    }

    public int getVpType() {
        return vpType;
    }

    public void setVpType(int vpType) {
        this.vpType = vpType;
    }

    public List<?> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<?> promotions) {
        this.promotions = promotions;
    }

    /**
     * Maps the nested "ext" object, which here holds only a product image string.
     */
    public static class ExtBean {

        private String productImage;

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }
    }
}
