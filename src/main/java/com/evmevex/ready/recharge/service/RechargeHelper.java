/*
 * Drives an in-app purchase through BillingManager and reports each outcome through
 * OnRechargeHelperCallback. initBilling must run first, since it creates billingManager; pay then
 * stores the serial id and platform product id and starts the purchase flow. Purchase updates
 * arrive in one listener. Each purchase is submitted to RechargeRemedyManager under the
 * "google_pay" channel and consumed only after the submit succeeds. Consume results and billing
 * errors feed back into the callback. The stored order info kept by RechargeRemedyManager is used
 * to rebuild submits for history purchases; it is cleared after a successful submit, an empty
 * history or a billing error.
 */
package com.evmevex.ready.recharge.service;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.evmevex.ready.api.sdk.google.BillingManager;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.jsonbean.GoogleSubmit;
import com.evmevex.ready.jsonbean.RechargeOrderBean;
import com.evmevex.ready.recharge.remedy.RechargeRemedyManager;

import java.util.List;

/**
 * 充值业务类
 */

public class RechargeHelper {

    /**
     * Last submit built in the history branch; it is handed to resumeHistoryOrders when the
     * matching consume succeeds.
     */
    private GoogleSubmit pendingSubmit;
    /**
     * Purchase time of the last purchase seen in the history branch, starting at 0; consume
     * results for other purchases do not end the flow.
     */
    private long lastPurchaseId; //最后一条历史订单id

    public BillingManager billingManager;
    private AppCompatActivity activity;
    /**
     * serialId and localProductId are set by pay and read when a fresh purchase arrives; until
     * then they hold "" and -1.
     */
    private String serialId = "";//流水号
    private int localProductId = -1;//平台商品id

    OnRechargeHelperCallback callback;

    public RechargeHelper(AppCompatActivity activity, OnRechargeHelperCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    //初始化以及设置API回调
    public void initBilling( String googleCbId) {

        // The listener closes over this helper's fields, so pay and the listener share serialId,
        // localProductId, lastPurchaseId and pendingSubmit.
        billingManager = new BillingManager(activity, googleCbId, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, int responseCode) {
                //订单消费结果回调
                if (responseCode == 0) {
                    // Only the consume of the purchase recorded in lastPurchaseId resumes history
                    // orders and ends the flow; with purchase times 100 and 200 in one batch, only
                    // the consume for 200 calls onFinished.
                    if (lastPurchaseId == purchase.getPurchaseTime()) {
                        RechargeRemedyManager.getInstance().resumeHistoryOrders(pendingSubmit);
                        Logger.Companion.log("RechargeService", "onConsumeFinished..........");
                        callback.onFinished();
                    }
                } else {
                    // Failure is handled on the UI thread, and again only the last recorded
                    // purchase reports it, with code 200001.
                    activity.runOnUiThread(() -> onConsumeHistoryFailed(purchase));
                }
            }

            //订单消费失败时回调
            private void onConsumeHistoryFailed(Purchase purchase) {
                if (lastPurchaseId == purchase.getPurchaseTime()) {
                    callback.onConsumeFailed(200001, "consume history fail");
                }
            }

            //处理pay历史订单
            @Override
            public void onPurchasesUpdated(boolean hasHistoryOrders, List<Purchase> purchases) {
                // When true, the purchases come from the current pay() call and are submitted with
                // the serialId and localProductId it stored; when false, they are history
                // purchases whose ids come from the stored order info.
                if (hasHistoryOrders) {//第一次购买时
                    if (purchases == null) {
                        return;
                    }
                    for (Purchase purchase : purchases) {
                        boolean submitSuccess = RechargeRemedyManager.getInstance().submitByChannel("google_pay", new GoogleSubmit(serialId, purchase.c(), purchase.getSignature(), false, localProductId));
                        if (submitSuccess) {
                            RechargeRemedyManager.getInstance().clearOrderInfoName();

                            Logger.Companion.log("RechargeService", "has a data  paySuccess");
                            // Success is reported before consumePurchase is called.
                            callback.onPaySuccess(purchase.getSignature(), purchase.c(), serialId);

                            Logger.Companion.log("RechargeService", "signature............." + purchase.getSignature().length());
                            billingManager.consumePurchase(purchase);
                        } else {
                            // A failed submit reports 100001 and returns, so later purchases in
                            // the list are neither submitted nor consumed, and the size log below
                            // is skipped.
                            callback.onPayFailed(100001, "");
                            return;
                        }
                    }
                } else {
                    if (purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            // Overwritten on each pass, so after the loop it holds the last
                            // purchase's time.
                            lastPurchaseId = purchase.getPurchaseTime();
                            String orderInfoName = RechargeRemedyManager.getInstance().getOrderInfoName();
                            // Stored order info is a RechargeOrderBean in JSON; its serial and
                            // product ids replace the ones from pay for this purchase.
                            if (orderInfoName != null && !TextUtils.isEmpty(orderInfoName)) {
                                RechargeOrderBean bean = JSON.parseObject(orderInfoName, RechargeOrderBean.class);
                                pendingSubmit = new GoogleSubmit(bean.getRechargeSerialId(), purchase.c(), purchase.getSignature(), false, bean.getLocalProductId());
                                boolean submitSuccess = RechargeRemedyManager.getInstance().submitByChannel("google_pay", pendingSubmit);
                                // Consume and clear happen only after the submit succeeds; a
                                // failed submit leaves the purchase unconsumed and the order info
                                // kept.
                                if (submitSuccess) {
                                    billingManager.consumePurchase(purchase);
                                    RechargeRemedyManager.getInstance().clearOrderInfoName();
                                }
                            } else {
                                // Without stored order info, the purchase is consumed without a
                                // submit.
                                billingManager.consumePurchase(purchase);
                            }
                        }
                    } else {
                        // An empty or null history means nothing is left to settle, so the stored
                        // info is dropped and the flow ends here.
                        RechargeRemedyManager.getInstance().clearOrderInfoName();
                        Logger.Companion.log("RechargeService", "onPurchasesUpdated..........");
                        callback.onFinished();
                    }
                }
                Logger.Companion.log("RechargeService", "历史订单....purchases size:" + (purchases == null ? 0 : purchases.size()));
            }

            //处理错误
            @Override
            public void onBillingError(int errorCode) {
                // Billing errors are handled on the UI thread: the stored order info is cleared
                // and the error code is passed straight to onPayFailed.
                activity.runOnUiThread(() -> handleBillingError(errorCode));
            }

            //下单失败时回调
            private void handleBillingError(int errorCode) {
                RechargeRemedyManager.getInstance().clearOrderInfoName();
                callback.onPayFailed(errorCode, "");
            }
        });

    }

    //下单
    public void pay(String orderSign, String serialId,int localProductId) {
        // Must follow initBilling, since billingManager is created there; orderSign is handed to
        // initiatePurchaseFlow with the "inapp" type.
        this.serialId = serialId;
        this.localProductId = localProductId;
        billingManager.initiatePurchaseFlow(orderSign, "inapp");
    }

    /**
     * onPaySuccess receives the signature, the purchase's c() value and the serial id; onPayFailed
     * receives 100001 for a failed submit or the billing error code; onConsumeFailed receives
     * 200001.
     */
    public interface OnRechargeHelperCallback {

        void onPaySuccess(String signature, String orderId, String serialId);

        void onPayFailed(int errorCode, String recommendMessage);

        void onConsumeFailed(int consumeFailed, String s);

        void onFinished();
    }
}
