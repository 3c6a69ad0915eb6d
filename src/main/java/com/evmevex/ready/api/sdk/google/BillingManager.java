/*
 * Wraps a Play BillingClient built against the activity and reports results to one
 * BillingUpdatesListener. Each operation goes through whenConnected. That method runs the task at
 * once when the client is ready, or after a successful connection; on failure it reports the setup
 * code as a billing error. The constructor immediately queries owned in-app purchases, while
 * purchase-flow results arrive later through onPurchasesUpdated. Purchase lists pass through
 * verified before the listener sees them.
 */
package com.evmevex.ready.api.sdk.google;

import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.evmevex.ready.base.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing: connects, hands on the purchases still owned from earlier runs, runs
 * purchase flows and consumes purchases. Every purchase is checked against the app's public key
 * (SHA1withRSA over its original JSON) before it is handed on; one failing the check is dropped.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingUpdatesListener {
        /** responseCode 0 means consumed. */
        void onConsumeFinished(Purchase purchase, int responseCode);

        /** hasHistoryOrders: true for a purchase flow's result, false for the owned purchases found at start. */
        void onPurchasesUpdated(boolean hasHistoryOrders, List<Purchase> purchases);

        /**
         * Receives the non-OK response code from setup, the owned-purchase query, a launch attempt
         * or a purchase update.
         */
        void onBillingError(int errorCode);
    }

    private final AppCompatActivity activity;
    /**
     * Base64 of an X.509-encoded RSA public key, decoded afresh for each signature check.
     */
    private final String base64PublicKey;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;

    public BillingManager(AppCompatActivity activity, String base64PublicKey, BillingUpdatesListener listener) {
        this.activity = activity;
        this.base64PublicKey = base64PublicKey;
        this.listener = listener;
        // The client reports purchase-flow results to this object's onPurchasesUpdated override.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        whenConnected(() -> {
            // queryPurchases returns its result directly, so it is checked within the same
            // connected task.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result.getResponseCode() == BillingResponse.OK) {
                listener.onPurchasesUpdated(false, verified(result.getPurchasesList()));
            } else {
                listener.onBillingError(result.getResponseCode());
            }
        });
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        whenConnected(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
            // Only a failure to launch is reported here; the outcome of a launched flow arrives
            // later through onPurchasesUpdated.
            int responseCode = billingClient.launchBillingFlow(activity, params);
            if (responseCode != BillingResponse.OK) {
                listener.onBillingError(responseCode);
            }
        });
    }

    public void consumePurchase(Purchase purchase) {
        // The listener gets the original Purchase back with the response code, so it can tell
        // which consume finished.
        whenConnected(() -> billingClient.consumeAsync(purchase.getPurchaseToken(),
                (responseCode, purchaseToken) -> listener.onConsumeFinished(purchase, responseCode)));
    }

    public void release() {
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A user cancelling the flow arrives as a non-OK code and is reported as a billing error
        // like any other failure.
        if (responseCode == BillingResponse.OK) {
            listener.onPurchasesUpdated(true, verified(purchases));
        } else {
            listener.onBillingError(responseCode);
        }
    }

    private void whenConnected(Runnable task) {
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        // When the client is not ready, the task waits until setup finishes; a failed setup drops
        // the task and reports the code instead.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingResponse.OK) {
                    task.run();
                } else {
                    listener.onBillingError(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private List<Purchase> verified(List<Purchase> purchases) {
        // A null list is passed on as null rather than as an empty list.
        if (purchases == null) return null;
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // A purchase is kept only when its signature verifies; the others are logged by order
            // id and left out, so the returned list can be shorter than the input.
            if (isSignatureValid(purchase.c(), purchase.getSignature())) {
                list.add(purchase);
            } else {
                Logger.Companion.log("BillingManager", "invalid signature, purchase dropped: " + purchase.getOrderId());
            }
        }
        return list;
    }

    private boolean isSignatureValid(String signedData, String signature) {
        try {
            // Any failure here, such as bad Base64, a key that is not RSA, or an unknown
            // algorithm, lands in the catch and counts as invalid, so an unusable key drops every
            // purchase.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(keySpec));
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
