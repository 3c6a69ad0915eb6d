// Stand-in for Play Billing's BillingClient (library 1.x). There is no store here, so it answers
// unpaid: a purchase flow ends USER_CANCELED with no purchase, and there are no purchases to
// query. Only a test's own call to setTestPurchase makes the next flow for that sku deliver that
// purchase (OK); it then stays owned until consumed. isPaid tells whether a purchase token was
// delivered and not refunded (for the backend stand-in's purchase verification). Results reach
// the listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BillingClient {
    private static final Map<String, Purchase> PENDING = new LinkedHashMap<>();
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<>());

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener) {
            };
        }
    }

    /** Test-only: the next purchase flow for this purchase's sku delivers it. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        PENDING.put(purchase.getSku(), purchase);
    }

    /** Test-only: the purchase is refunded; it is no longer paid nor owned. */
    public static synchronized void refund(String purchaseToken) {
        PAID.remove(purchaseToken);
        OWNED.remove(purchaseToken);
    }

    /** Whether this purchase token was delivered and not refunded. */
    public static boolean isPaid(String purchaseToken) {
        return PAID.contains(purchaseToken);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        int code;
        List<Purchase> delivered = null;
        synchronized (BillingClient.class) {
            Purchase purchase = PENDING.get(params.getSku());
            if (owned(params.getSku())) {
                code = BillingResponse.ITEM_ALREADY_OWNED;
            } else if (purchase != null) {
                PENDING.remove(params.getSku());
                purchase.skuType = params.getSkuType();
                OWNED.put(purchase.getPurchaseToken(), purchase);
                PAID.add(purchase.getPurchaseToken());
                code = BillingResponse.OK;
                delivered = Collections.singletonList(purchase);
            } else {
                code = BillingResponse.USER_CANCELED;
            }
        }
        List<Purchase> purchases = delivered;
        main(() -> listener.onPurchasesUpdated(code, purchases));
        return BillingResponse.OK;
    }

    private static boolean owned(String sku) {
        for (Purchase p : OWNED.values()) {
            if (p.getSku().equals(sku)) return true;
        }
        return false;
    }

    /** The owned, not yet consumed purchases of this type. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : OWNED.values()) {
                if (skuType.equals(p.skuType)) list.add(p);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int code;
        synchronized (BillingClient.class) {
            code = !ready ? BillingResponse.SERVICE_DISCONNECTED
                    : OWNED.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        }
        main(() -> consumeListener.onConsumeResponse(code, purchaseToken));
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
