/*
 * Robolectric tests of the wallet flows against a registered backend user: balances and entry
 * points, gold and diamond exchange, daily task claiming and signing, and a full withdrawal. Each
 * test signs in through Jobs, drives the screens with clicks and text input, and checks three
 * things: the screens, the dialogs and toasts, and the balances the backend returns. Asynchronous
 * results are awaited with Screens.waitFor, which takes a condition and a timeout in milliseconds.
 * buyDiamonds creates diamond balance through a backend order, a test Play purchase and the
 * backend's purchase verification.
 */
package com.evmevex.ready.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.countryselect.CountryActivity;
import com.evmevex.ready.countryselect.CountrySortModel;
import com.evmevex.ready.wallet.ui.DailyTaskActivity;
import com.evmevex.ready.wallet.ui.ExchangeDiamondActivity;
import com.evmevex.ready.wallet.ui.ExchangeGoldActivity;
import com.evmevex.ready.wallet.ui.WalletActivity;
import com.evmevex.ready.wallet.ui.WithdrawActivity;
import com.evmevex.ready.wallet.ui.WithdrawDetailActivity;
import com.evmevex.ready.wallet.ui.WithdrawStateActivity;
import com.evmevex.ready.web.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Reads the text of a TextView on a screen; the cast fails if the id names some other kind of
     * view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the wallet from the main screen's wallet entry and fails at once if another screen
     * opens.
     */
    private static Activity wallet(BackendClient me) {
        Activity wallet = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.tv_my_wallet));
        assertEquals(WalletActivity.class, wallet.getClass());
        return wallet;
    }

    @Test
    public void theWalletShowsTheBalancesAndOpensItsEntries() throws Exception {
        BackendClient me = BackendClient.register("google:wallet", "Wanda", "US");
        Activity wallet = wallet(me);

        // A newly registered account is expected to show 1,000 gold, with a thousands separator,
        // and 0 diamonds.
        assertEquals("1,000", text(wallet, R.id.tv_golds_num));
        assertEquals("0", text(wallet, R.id.tv_diamond_num));
        Activity details = Jobs.tap(wallet.findViewById(R.id.iv_gold_detal_click));
        assertEquals(WebviewActivity.class, details.getClass());
        // The gold details page URL must carry the language, the country and this user's token.
        assertTrue(shadowOf((android.webkit.WebView) details.findViewById(R.id.web_view_webview)).getLastLoadedUrl()
                .contains("gole_lists?&lan=en&country=US&token=" + me.token));
        assertEquals(ExchangeGoldActivity.class, Jobs.tap(wallet.findViewById(R.id.tv_exchange_golds)).getClass());
        assertEquals(ExchangeDiamondActivity.class, Jobs.tap(wallet.findViewById(R.id.iv_exchange_diamonds)).getClass());
        assertEquals(DailyTaskActivity.class, Jobs.tap(wallet.findViewById(R.id.tv_make_coin)).getClass());
        assertEquals("Withdrawal information", ((android.support.v7.widget.Toolbar) Jobs.tap(wallet.findViewById(R.id.iv_withdraw))
                .findViewById(R.id.toolbar_webview)).getTitle().toString());
    }

    @Test
    public void goldBuysDiamondsAndTooFewDiamondsBuyNoGold() throws Exception {
        BackendClient me = BackendClient.register("google:exchange", "Ezra", "US");
        Activity wallet = wallet(me);

        Activity toDiamonds = Jobs.tap(wallet.findViewById(R.id.tv_exchange_diamonds));
        RecyclerView packages = toDiamonds.findViewById(R.id.rv_items);
        Jobs.row(packages, "8").findViewById(R.id.tv_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog for the "8" diamond package shows a price of 1000 gold, so the
        // exchange below spends the whole starting balance.
        assertEquals("1000", ((TextView) confirm.findViewById(R.id.tv_pay)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Waits up to 5 s for the diamond count to reach 8; gold then drops from 1000 to 0.
        Screens.waitFor(() -> "8".equals(text(toDiamonds, R.id.tv_diamonds_num)), 5000);
        assertEquals("0", text(toDiamonds, R.id.tv_golds_num));
        assertEquals("Exchange successful", ShadowToast.getTextOfLatestToast());
        // In the backend balance map, key "1" is the diamond count, which must now be 8.
        assertEquals(8, me.post("/query_my_balance").getJSONObject("dataInfo").getIntValue("1"));

        Activity toGold = Jobs.tap(wallet.findViewById(R.id.iv_exchange_golds));
        Jobs.row(toGold.findViewById(R.id.rv_items), "1000").findViewById(R.id.tv_btn).performClick();
        // Exchanging 1000 gold needs more than the 8 diamonds held, so the app refuses locally
        // with a toast. The latest dialog is still the earlier confirm dialog, now closed, so no
        // new confirm dialog was shown.
        assertEquals("Not enough diamonds", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        toDiamonds.finish();
        // Resuming the wallet by hand after closing the exchange screen makes it show the updated
        // diamond count.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(wallet);
        assertEquals("8", text(wallet, R.id.tv_diamond_num));
    }

    @Test
    public void aFinishedTaskIsClaimedTheDayIsSignedAndTaskMessagesRefreshTheList() throws Exception {
        BackendClient me = BackendClient.register("google:tasks", "Tara", "US");
        // A PK game is played first, so the "Win a PK game" task can already be claimed.
        Jobs.playPk(me, 100000);
        Activity tasks = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.iv_daily_task));
        RecyclerView list = tasks.findViewById(R.id.rv_task);

        View win = Jobs.row(list, "Win a PK game");
        assertEquals("Claim", ((TextView) win.findViewById(R.id.tv_receive)).getText().toString());
        // The coin count is taken before claiming, so rewards are checked as changes: +300 for the
        // task, then +100 more from signing in, for 400 in total.
        long coins = Ready.Companion.getInstance().getUser().getCoinCount();
        win.findViewById(R.id.tv_receive).performClick();
        Screens.waitFor(() -> Ready.Companion.getInstance().getUser().getCoinCount() == coins + 300, 5000);
        assertEquals("+300", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_gold_amount)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Claimed", ((TextView) Jobs.row(list, "Win a PK game").findViewById(R.id.tv_receive)).getText().toString());

        tasks.findViewById(R.id.tv_sign).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        // The sign-in dialog loads its state first; its button is pressed only after the progress
        // view is gone.
        Screens.waitFor(() -> signIn.findViewById(R.id.fl_progress).getVisibility() == View.GONE, 5000);
        signIn.findViewById(R.id.btn_signin).performClick();
        Screens.waitFor(() -> Ready.Companion.getInstance().getUser().getCoinCount() == coins + 400, 5000);
        signIn.findViewById(R.id.iv_close).performClick();

        Jobs.playSingle(me, 10, 0);
        Jobs.playSingle(me, 20, 0);
        // After two single games, the test waits up to 8 s for the "Play Jump Box twice" row to
        // turn to Claim without touching the screen.
        Screens.waitFor(() -> "Claim".equals(((TextView) Jobs.row(list, "Play Jump Box twice").findViewById(R.id.tv_receive)).getText().toString()), 8000);
    }

    /** Diamonds bought as a paid Play purchase of product 3 (1300 diamonds), verified by the backend. */
    private static void buyDiamonds(BackendClient user, int n) throws Exception {
        // A billing client with a no-op purchase listener and empty connection callbacks.
        BillingClient billing = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((code, purchases) -> {
        }).build();
        billing.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // A backend order for local product 3 is created first; its serial id ties the fake
        // purchase to that order.
        String serial = user.post("/recharge_create_order", "localProductId", "3").getJSONObject("dataInfo").getString("rechargeSerialId");
        // The serial goes into both the order id and the purchase token. n becomes the purchase
        // time, so each call builds a different purchase.
        String json = "{\"orderId\":\"GPA." + serial + "\",\"productId\":\"ready_diamonds_1200\",\"purchaseTime\":" + n
                + ",\"purchaseToken\":\"token-" + serial + "\"}";
        // The test purchase is set before the billing flow is launched and consumed.
        BillingClient.setTestPurchase(new Purchase(json, "unsigned"));
        billing.launchBillingFlow(null, BillingFlowParams.newBuilder().setSku("ready_diamonds_1200").setType("inapp").build());
        billing.consumeAsync("token-" + serial, (code, token) -> {
        });
        // The backend is asked to verify the purchase JSON against the order serial; the signature
        // text is "unsigned".
        user.post("/recharge_google_iab", "signature", "unsigned", "purchase_data", json, "recharge_serial_id", serial);
    }

    @Test
    public void aWithdrawalIsConfirmedAndListedWithItsDialCode() throws Exception {
        BackendClient me = BackendClient.register("google:withdraw", "Wes", "US");
        // Three invitees give 15 diamonds in the rules test, so 20 give 100. Four purchases of
        // 1300 give 5200, so the balance is 5,300 diamonds, shown as $53.00 at 100 diamonds to the
        // dollar.
        for (int i = 0; i < 20; i++) Jobs.invitee("google:withdraw-friend-" + i, me);
        for (int i = 0; i < 4; i++) buyDiamonds(me, i);
        Activity main = Jobs.signedIn(me);

        main.startActivity(new Intent(main, WithdrawActivity.class));
        Activity withdraw = Jobs.next();
        Screens.waitFor(() -> "$53.00".equals(text(withdraw, R.id.tv_withdrawable_num)), 5000);
        assertEquals("5,300", text(withdraw, R.id.tv_diamonds));
        View cash = withdraw.findViewById(R.id.btn_cash);
        EditText money = withdraw.findViewById(R.id.et_money);
        money.requestFocus();
        // 60 exceeds the $53.00 available, so the cash button is disabled and the over-amount hint
        // appears; 50 is within the balance and enables it.
        money.setText("60");
        assertFalse(cash.isClickable());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_over_money_hint).getVisibility());
        money.setText("50");
        assertTrue(cash.isClickable());

        Activity codes = Jobs.tap(withdraw.findViewById(R.id.iv_code_click));
        ListView countries = codes.findViewById(R.id.country_lv_list);
        View sideBar = codes.findViewById(R.id.country_sidebar);
        // Touches the country sidebar 20.5/28 of the way down its height. The assertion below
        // expects the list to jump to the first country starting with T.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 20.5f / 28, 0));
        Screens.idle(100);
        assertTrue(((CountrySortModel) countries.getAdapter().getItem(countries.getFirstVisiblePosition())).name.startsWith("T"));
        ((EditText) codes.findViewById(R.id.country_et_search)).setText("India");
        Screens.idle(100);
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        // The country screen's result intent is handed back to the withdraw screen by hand. The
        // dial code shown then becomes +91.
        shadowOf(withdraw).receiveResult(new Intent(withdraw, CountryActivity.class), Activity.RESULT_OK, shadowOf(codes).getResultIntent());
        assertEquals("+91", text(withdraw, R.id.tv_country_code));

        EditText whatsapp = withdraw.findViewById(R.id.et_whatsapp);
        whatsapp.requestFocus();
        whatsapp.setText("9123456789");
        cash.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Withdraw $50.0", ((TextView) confirm.findViewById(R.id.tv_money)).getText().toString());
        Activity state = Jobs.tap(confirm.findViewById(R.id.tv_confirm));
        assertEquals(WithdrawStateActivity.class, state.getClass());
        assertEquals("$50.00", text(state, R.id.tv_money1));
        JSONObject base = me.post("/cash_base").getJSONObject("dataInfo");
        assertEquals(300, base.getIntValue("number"));
        // The backend stores the WhatsApp number with the chosen dial code in front: "+91" +
        // "9123456789".
        assertEquals("+919123456789", base.getString("whatapp"));

        state.findViewById(R.id.btn_define).performClick();
        // Resuming the withdraw screen by hand; the test then waits for the details entry to
        // become visible, and for the history list to hold exactly one withdrawal.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(withdraw);
        Screens.waitFor(() -> withdraw.findViewById(R.id.tv_detail).getVisibility() == View.VISIBLE, 5000);
        Activity history = Jobs.tap(withdraw.findViewById(R.id.tv_detail));
        assertEquals(WithdrawDetailActivity.class, history.getClass());
        Screens.waitFor(() -> ((RecyclerView) history.findViewById(R.id.rv_items)).getAdapter().getItemCount() == 1, 5000);
    }
}
