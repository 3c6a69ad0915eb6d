/*
 * Top-level product list: a products wrapper that holds the recharge items, plus an untyped coupon
 * list.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProductsBean {

    private ProductsInBean products;
    /**
     * Element type is left open, so each coupon stays whatever fastjson builds for it.
     */
    private List<?> coupons;

    public ProductsInBean getProducts() {
        return products;
    }

    public void setProducts(ProductsInBean products) {
        this.products = products;
    }

    public List<?> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<?> coupons) {
        this.coupons = coupons;
    }

    /**
     * A Java field cannot be named "100", so the JSONField annotation binds that key to a normal
     * field name and fastjson fills the list through it.
     */
    public static class ProductsInBean {

        // recharge items arrive under the JSON key "100"
        @JSONField(name = "100")
        private List<RechargeBean> rechargeItemList;

        public void setRechargeItemList(List<RechargeBean> rechargeItemList) {
            this.rechargeItemList = rechargeItemList;
        }

        public List<RechargeBean> getRechargeItemList() {
            return rechargeItemList;
        }


    }
}
