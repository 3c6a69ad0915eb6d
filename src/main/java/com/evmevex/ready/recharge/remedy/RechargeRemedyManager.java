/*
 * Persists Google purchase submissions as a JSON array under the "google_pay" key of SPUtils
 * storage and resubmits them to the server in order on a single-thread executor. When the running
 * flag is clear, init or resumeHistoryOrders loads the saved list and runs a SubmitOrderThread on
 * its first order. Each server callback calls onSubmitFinished, which updates storage, drops the
 * head of the in-memory list and submits the next, until the list is empty and running is cleared.
 * submitByChannel adds orders to storage and removeByChannel deletes them. A separate
 * SPCreateUtils store holds one orderInfoName string.
 */
package com.evmevex.ready.recharge.remedy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.analyze.DataPoint;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.jsonbean.GoogleIabBean;
import com.evmevex.ready.jsonbean.GoogleSubmit;
import com.evmevex.ready.jsonbean.SubmitBase;
import com.evmevex.ready.recharge.service.RechargeService;
import com.evmevex.ready.recharge.urils.SPCreateUtils;
import com.evmevex.ready.recharge.urils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RechargeRemedyManager {

    /**
     * 支付成功提交充值流水的渠道
     */
    public interface SubmitChannel {
    }

    /**
     * submitGoogleOrder does nothing while this is null, so setConfig must come before queued
     * submissions.
     */
    private RechargeRemedyConfig config;
    private Context context;
    /**
     * In-memory queue whose head is the order currently being submitted.
     */
    private ArrayList<GoogleSubmit> submitOrders;
    /**
     * One worker thread, so run bodies execute one at a time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the worker sets it while callers on other threads read it.
     */
    private volatile boolean running;

    public void setConfig(RechargeRemedyConfig config) {
        this.config = config;
    }

    /**
     * The holder class is initialized on the first call, which the JVM does once and
     * thread-safely.
     */
    public static RechargeRemedyManager getInstance() {
        return RechargeRemedyManagerInner.instance;
    }

    private static class RechargeRemedyManagerInner {
        private static final RechargeRemedyManager instance = new RechargeRemedyManager();
    }

    private RechargeRemedyManager() {
    }

    /**
     * Only the first context is kept, but every call still triggers a resume.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
        }
       // 恢复历史充值订单
        resumeHistoryOrders(null);
    }


    /**
     * 恢复历史充值订单
     */
    public void resumeHistoryOrders(GoogleSubmit newPayOrder) {
        // When idle, the queue is reloaded from storage and newPayOrder is not added here. A new
        // order is picked up only if it was saved first, for example through submitByChannel.
        if (!running) {
            Logger.Companion.log("RechargeService", "历史订单线程没运行........................");
            submitOrders = (ArrayList<GoogleSubmit>) loadSavedOrders();
            if (submitOrders == null || submitOrders.size() == 0) {
                return;
            }
            Logger.Companion.log("RechargeService", "mSubmitOrderList.size()........................" + submitOrders.size());
            // Only the head is submitted; onSubmitFinished chains through the rest.
            executor.execute(new SubmitOrderThread(submitOrders.get(0), "google_pay"));


        } else {
            Logger.Companion.log("RechargeService", "历史订单线程运行中........................");
            if (newPayOrder != null) {
                // While running, the order is appended so the current chain reaches it.
                submitOrders.add(newPayOrder);
            }
        }
    }

    public synchronized boolean saveOrderInfoName(String orderInfoName) {
        return SPCreateUtils.saveValue(context, "orderInfoName", orderInfoName);
    }


    public synchronized boolean clearOrderInfoName() {
        // Clears the whole SPCreateUtils store, not just the orderInfoName key.
        return SPCreateUtils.clearAll(context);
    }

    public String getOrderInfoName() {
        Map<String, ?> map = SPCreateUtils.getAllValues(context);
        String str = (String) map.get("orderInfoName");
        // Absent and empty values both yield null.
        if (str != null && TextUtils.isEmpty(str) == false) {
            return str;
        }
        return null;
    }


    /**
     * Passed to the executor as a Runnable, so run executes on the executor's thread rather than
     * on a new one.
     */
    class SubmitOrderThread extends Thread {

        public String channel;
        public SubmitBase submitBase;

        public SubmitOrderThread(SubmitBase submitBase, String channel) {
            this.submitBase = submitBase;
            this.channel = channel;
        }

        @Override
        public void run() {
            running = true;
            // Only google_pay does work; the other channel cases are empty.
            switch (channel) {
                case "google_pay":
                    submitGoogleOrder((GoogleSubmit) submitBase);
                    break;
                case "paymentwall_pay":

                    break;
                case "g_pay":

                    break;
            }
        }

        private void submitGoogleOrder(final GoogleSubmit googleSubmit) {
            if (config == null) return;
            HashMap<String, String> params = new HashMap<>();
            params.put("signature", googleSubmit.getSignature());
            params.put("purchase_data", googleSubmit.getOriginalJson());
            params.put("recharge_serial_id", googleSubmit.getRechargeSerialId());
            Logger.Companion.log("RechargeService", "开始提交..................");

            new RechargeService().requestGoogleIab(params, new RechargeService.OnRechargeCallback() {
                @Override
                public <T> void onSuccess(T data, int rechargeBalance) {
                    GoogleIabBean bean = (GoogleIabBean) data;
                    DataPoint.Companion.trackRechargeSuccess(bean.getRechargeSerialId());
                    // The cached balance is updated to the vp balance plus the bonus vp balance
                    // only when the order's user id matches the signed-in user.
                    if (TextUtils.equals(String.valueOf(bean.getUserId()), Ready.Companion.getInstance().getUser().getUserId())) {
                        Ready.Companion.getInstance().getUser().updateCoinsAndDiamonds(-1L, bean.getCurrent().getVpBalance() + bean.getCurrent().getBonusVpBalance());
                    }

                    onSubmitFinished(true, googleSubmit, "google_pay");
                    // 通知 coin值更改
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_update_coin_ui"));
                    Logger.Companion.log("RechargeService", "提交成功..................");
                }

                @Override
                public void onError(int code, int rechargeBalance) {
                    // Code 6000006 is handled like success, so the order leaves storage instead of
                    // being kept for retry.
                    if (code == 6000006) {
                        onSubmitFinished(true, googleSubmit, "google_pay");
                        Logger.Companion.log("RechargeService", "提交.......6000006...........");
                    } else {
                        onSubmitFinished(false, googleSubmit, "google_pay");
                        Logger.Companion.log("RechargeService", "提交失败1..................");
                    }
                }

                @Override
                public void onException(int responseCode) {
                    onSubmitFinished(false, googleSubmit, "google_pay");
                    Logger.Companion.log("RechargeService", "提交失败2..................");
                }
            });
        }


        /**
         * For google_pay the saved entry is removed and, on failure, saved again, which appends
         * it: stored [A, B, C] with A failing becomes [B, C, A]. The in-memory head is dropped
         * either way, so a failed order waits for the next resume.
         */
        private void onSubmitFinished(boolean success, SubmitBase submitOrder, String pushChannel) {
            switch (pushChannel) {
                case "google_pay":
                    removeSavedOrder((GoogleSubmit) submitOrder);
                    if (!success) {
                        saveOrder((GoogleSubmit) submitOrder);
                    }
                    break;
                case "paymentwall_pay":

                    break;
                case "g_pay":

                    break;

            }
            // Assumes the head is the order just finished; the next one is submitted on this same
            // callback path.
            submitOrders.remove(0);
            if (submitOrders == null || submitOrders.size() == 0) {
                running = false;
                return;
            }
            // 提交下一个元素
            submitGoogleOrder((GoogleSubmit) submitOrders.get(0));

        }
    }

    public synchronized void removeByChannel(String pushChannel, SubmitBase submitOrder) {
        // Only google_pay touches storage; other channels are ignored.
        switch (pushChannel) {
            case "google_pay":
                removeSavedOrder((GoogleSubmit) submitOrder);
                break;
            case "paymentwall_pay":

                break;
            case "g_pay":

                break;
        }
    }


    /**
     * google_pay orders are persisted and return true when saved or already stored. The other two
     * named channels return true without storing, and any other channel returns false.
     */
    public synchronized boolean submitByChannel(String pushChannel, SubmitBase submitOrder) {
        boolean result = false;
        switch (pushChannel) {
            case "google_pay":
                result = saveOrder((GoogleSubmit) submitOrder);
                break;
            case "paymentwall_pay":
                result = true;
                break;
            case "g_pay":
                result = true;
                break;
        }
        return result;
    }


    /**
     * 删除订单
     */
    private void removeSavedOrder(GoogleSubmit purchase) {
        // Removes only the first entry with a matching serial id and rewrites the array; with no
        // match, storage is left as it was.
        ArrayList<GoogleSubmit> list = (ArrayList<GoogleSubmit>) loadSavedOrders();
        if (list == null || list.size() == 0) {
            return;
        }
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (list.get(i).getRechargeSerialId().equals(purchase.getRechargeSerialId())) {
                list.remove(i);
                String json = JSON.toJSONString(list);
                SPUtils.saveValue(context, "google_pay", json);
                return;
            }
        }
    }


    /**
     * 获取存在本地的订单json字符串
     */
    private List<GoogleSubmit> loadSavedOrders() {
        Map<String, ?> saved = SPUtils.getAllValues(context);
        String json = (String) saved.get("google_pay");
        // A missing or empty key returns null, which callers treat as no orders.
        if (json == null || TextUtils.isEmpty(json)) {
            return null;
        }
        return (List<GoogleSubmit>) JSON.parseArray(json,GoogleSubmit.class);
    }



    /**
     * 保存订单到本地
     *
     * @param purchase 谷歌支付订单
     */
    private boolean saveOrder(GoogleSubmit purchase) {
        ArrayList<GoogleSubmit> stored = (ArrayList<GoogleSubmit>) loadSavedOrders();
        if (stored == null) {
            stored = new ArrayList<>();
        }
        int len = stored.size();
        for (int i = 0; i < len; i++) {
            // A matching serial id counts as already saved, so an order is never stored twice.
            if (stored.get(i).getRechargeSerialId().equals(purchase.getRechargeSerialId())) {
                return true;
            }
        }

        stored.add(purchase);
        String json = JSON.toJSONString(stored);
        return SPUtils.saveValue(context, "google_pay", json);
    }



    public interface OnSubmitSuccessListener {
    }
}
