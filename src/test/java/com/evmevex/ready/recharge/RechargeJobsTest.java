/*
 * Exercises the in-app purchase path with purchases the test signs with its own RSA key pair, so
 * the billing code can check them against the public key it is given. One test buys through the
 * recharge screen, and two seed the share_google_pay preferences with submissions a previous run
 * left unverified and let the next sign-in resend them. One feeds BillingManager a forged, an
 * unsigned and a correctly signed purchase. Reflection reads the helper's billing client and
 * resets the RechargeRemedyManager singleton before each test.
 */
package com.evmevex.ready.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.api.sdk.google.BillingManager;
import com.evmevex.ready.jsonbean.GoogleSubmit;
import com.evmevex.ready.recharge.remedy.RechargeRemedyManager;
import com.evmevex.ready.recharge.service.RechargeHelper;
import com.evmevex.ready.recharge.ui.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /**
     * JUnit builds a new instance for each test method, so each test signs with its own key pair.
     */
    private final KeyPair key = keys();

    /**
     * Generates a 1024-bit RSA pair and turns any failure into an AssertionError, so the field
     * initialiser needs no checked exception; the method is also called directly to make an
     * unrelated key for forging.
     */
    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The test's own key, as the store's public key would be handed to the app. */
    private String publicKey() {
        // The public key's X.509 encoding as Base64 without line breaks, the form passed to
        // initBilling and to BillingManager.
        return Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** A purchase of the sku signed with the given key (the store signs its purchases). */
    private static Purchase purchase(String sku, String token, KeyPair signer) throws Exception {
        // The JSON holds the order id GPA. plus the token, the sku, a purchase time from
        // System.nanoTime and the token itself; the signature covers exactly these UTF-8 bytes, so
        // the string must not change after signing.
        String json = "{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":"
                + System.nanoTime() + ",\"purchaseToken\":\"" + token + "\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    /** The remedy manager is a process-wide singleton: each test's app gets it fresh, as a new process would. */
    @Before
    public void freshProcess() throws Exception {
        for (String name : new String[]{"context", "running"}) {
            Field field = RechargeRemedyManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Sets running to false and context to null on the shared instance, so nothing an
            // earlier test's app left there carries into this one within the same JVM.
            field.set(RechargeRemedyManager.getInstance(), name.equals("running") ? (Object) false : null);
        }
    }

    private static long diamonds() {
        return Ready.Companion.getInstance().getUser().getDiamondCount();
    }

    @Test
    public void aPurchaseIsUnpaidUntilPaidAndThenVerifiedIntoDiamonds() throws Exception {
        BackendClient me = BackendClient.register("google:recharge", "Rory", "US");
        Activity wallet = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.tv_my_wallet));
        Activity shop = Jobs.tap(wallet.findViewById(R.id.tv_recharge));
        assertEquals(RechargeActivity.class, shop.getClass());
        RecyclerView products = shop.findViewById(R.id.rv_items);
        // Only the lookups matter here: the product list is searched for the 525 and 1300 rows and
        // the results are not used.
        Jobs.row(products, "525");
        Jobs.row(products, "1300");

        Field field = RechargeActivity.class.getDeclaredField("rechargeHelper");
        field.setAccessible(true);
        // The helper is pulled out of the screen so the test can reach its BillingManager and
        // later rerun initBilling on the same helper.
        RechargeHelper helper = (RechargeHelper) field.get(shop);
        Field client = BillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        Jobs.row(products, "100").findViewById(R.id.tv_btn).performClick();
        // The store answers unpaid: the screen lets the billing go once the order's purchase flow ends.
        Screens.waitFor(() -> {
            try {
                // No test purchase is set yet, so the flow ends unpaid; the wait ends once the
                // billing client reports it is no longer ready.
                return !((BillingClient) client.get(helper.billingManager)).isReady();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 8000);
        assertEquals(0, diamonds());
        // While nothing is paid, both the local diamond count and the server balance under key 1
        // stay at zero.
        assertEquals(0, me.post("/query_my_balance").getJSONObject("dataInfo").getIntValue("1"));

        BillingClient.setTestPurchase(purchase("ready_diamonds_100", "paid-" + me.userId, key));
        // A signed purchase now waits in the store, so initialising billing again with the test's
        // public key lets the helper pick it up, verify it and submit it; the diamonds arrive
        // asynchronously.
        helper.initBilling(publicKey());
        Screens.waitFor(() -> diamonds() == 100, 8000);
        assertEquals("100", ((TextView) shop.findViewById(R.id.tv_diamonds_num)).getText().toString());
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertEquals(100, me.post("/query_my_balance").getJSONObject("dataInfo").getIntValue("1"));
        // An empty JSON list under google_pay means no submission is still waiting for
        // verification.
        assertEquals("[]", RuntimeEnvironment.getApplication().getSharedPreferences("share_google_pay", Context.MODE_PRIVATE)
                .getString("google_pay", "[]"));
    }

    @Test
    public void aPaidPurchaseLeftUnverifiedIsSubmittedAtTheNextStart() throws Exception {
        BackendClient me = BackendClient.register("google:recharge-remedy", "Remy", "US");
        // The order is created on the server first, so its serial id can go into both the purchase
        // token and the stored submission.
        String serial = me.post("/recharge_create_order", "localProductId", "1").getJSONObject("dataInfo").getString("rechargeSerialId");
        Purchase paid = paid(purchase("ready_diamonds_100", "remedy-" + serial, key));
        // The stored submission pairs the order serial with the purchase JSON from c() and its
        // signature, as a previous run would have saved it.
        leftUnverified(new GoogleSubmit(serial, paid.c(), paid.getSignature(), false, 1));
        Jobs.signedIn(me);
        // The main screen's own balance query races the submission, so the server's balance is the one checked.
        Screens.waitFor(() -> "[]".equals(RuntimeEnvironment.getApplication().getSharedPreferences("share_google_pay", Context.MODE_PRIVATE)
                .getString("google_pay", null)), 8000);
        assertEquals(100, me.post("/query_my_balance").getJSONObject("dataInfo").getIntValue("1"));
    }

    /** A purchase the store delivered and the test paid for (the test's own billing flow), consumed again. */
    private static Purchase paid(Purchase purchase) {
        BillingClient.setTestPurchase(purchase);
        // A separate client with a no-op listener plays the store side: it launches the flow for
        // the sku without an activity and consumes the token, so the purchase is paid before the
        // app sees it.
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((code, list) -> {
        }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int code) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        store.launchBillingFlow(null, BillingFlowParams.newBuilder().setSku(purchase.getSku()).setType("inapp").build());
        store.consumeAsync(purchase.getPurchaseToken(), (code, token) -> {
        });
        return purchase;
    }

    /** Purchases a previous run of the app submitted but never saw verified. */
    private static void leftUnverified(GoogleSubmit... submits) {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_google_pay", Context.MODE_PRIVATE).edit()
                .putString("google_pay", JSON.toJSONString(java.util.Arrays.asList(submits))).commit();
    }

    @Test
    public void aVerifiedPurchaseIsDroppedAndAnUnpaidOneKeptWhenSubmittedAgain() throws Exception {
        BackendClient me = BackendClient.register("google:recharge-remedy-rules", "Rudi", "US");
        String verified = me.post("/recharge_create_order", "localProductId", "1").getJSONObject("dataInfo").getString("rechargeSerialId");
        Purchase done = paid(purchase("ready_diamonds_100", "done-" + verified, key));
        // This order is verified directly through the server API, so it is already done when the
        // app submits it again.
        me.post("/recharge_google_iab", "signature", done.getSignature(), "purchase_data", done.c(), "recharge_serial_id", verified);
        String unpaid = me.post("/recharge_create_order", "localProductId", "1").getJSONObject("dataInfo").getString("rechargeSerialId");
        // This purchase is signed but never run through paid(), so its order stays unpaid.
        Purchase never = purchase("ready_diamonds_100", "never-" + unpaid, key);
        leftUnverified(new GoogleSubmit(verified, done.c(), done.getSignature(), false, 1),
                new GoogleSubmit(unpaid, never.c(), never.getSignature(), false, 1));

        Field running = RechargeRemedyManager.class.getDeclaredField("running");
        running.setAccessible(true);
        Jobs.signedIn(me);
        Screens.waitFor(() -> {
            try {
                // Waits until the remedy pass has stopped and the verified serial is gone from the
                // stored list.
                return !running.getBoolean(RechargeRemedyManager.getInstance()) && !RuntimeEnvironment.getApplication()
                        .getSharedPreferences("share_google_pay", Context.MODE_PRIVATE).getString("google_pay", "").contains(verified);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 8000);
        String left = RuntimeEnvironment.getApplication().getSharedPreferences("share_google_pay", Context.MODE_PRIVATE).getString("google_pay", "");
        assertTrue(left.contains(unpaid));
        // Only the verified order is credited, as one 100-diamond purchase on both the server and
        // the device, while the unpaid submission stays stored.
        assertEquals(100, me.post("/query_my_balance").getJSONObject("dataInfo").getIntValue("1"));
        assertEquals(100, diamonds());
    }

    @Test
    public void theBillingManagerHandsOnOnlyPurchasesSignedWithItsKey() throws Exception {
        AppCompatActivity screen = (AppCompatActivity) Screens.start(new android.content.Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        List<List<Purchase>> delivered = new ArrayList<>();
        BillingManager billing = new BillingManager(screen, publicKey(), new BillingManager.BillingUpdatesListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, int responseCode) {
            }

            @Override
            public void onPurchasesUpdated(boolean hasHistoryOrders, List<Purchase> purchases) {
                // Only callbacks flagged as having history orders are recorded; each purchase flow
                // below should produce exactly one.
                if (hasHistoryOrders) delivered.add(purchases);
            }

            @Override
            public void onBillingError(int errorCode) {
            }
        });
        // Lets the manager's connection setup finish before any flow starts.
        Screens.idle(100);
        // Signed with a freshly generated key instead of the one the manager was given.
        Purchase forged = purchase("ready_diamonds_100", "forged", keys());
        BillingClient.setTestPurchase(forged);
        billing.initiatePurchaseFlow("ready_diamonds_100", "inapp");
        // The same purchase JSON form, but with its signature left blank.
        Purchase unsigned = new Purchase(purchase("ready_diamonds_500", "unsigned", key).c(), "");
        BillingClient.setTestPurchase(unsigned);
        billing.initiatePurchaseFlow("ready_diamonds_500", "inapp");
        Purchase good = purchase("ready_diamonds_1200", "good", key);
        BillingClient.setTestPurchase(good);
        billing.initiatePurchaseFlow("ready_diamonds_1200", "inapp");
        Screens.idle(100);
        for (Purchase p : new Purchase[]{forged, unsigned, good}) billing.consumePurchase(p);

        // Three flows give three deliveries: the forged and unsigned purchases arrive as empty
        // lists, and only the good one is passed on.
        assertEquals(3, delivered.size());
        assertTrue(delivered.get(0).isEmpty());
        assertTrue(delivered.get(1).isEmpty());
        assertEquals("good", delivered.get(2).get(0).getPurchaseToken());
    }
}
