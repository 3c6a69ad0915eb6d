/*
 * Robolectric tests of wallet rules that must hold against the backend. A withdrawal needs an
 * amount within the balance and, the first time, more invitations than the three made here. An
 * exchange allowed by the app's out-of-date balance is still refused by the server. A task that is
 * not finished pays nothing. Each test registers its own user and checks both the screens and the
 * backend balance.
 */
package com.evmevex.ready.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.wallet.ui.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @Test
    public void aWithdrawalNeedsAnAmountWithinTheBalanceAndTwentyInvitesTheFirstTime() throws Exception {
        BackendClient me = BackendClient.register("google:withdraw-rules", "Nia", "US");
        // Three invitees give 15 diamonds, shown as $0.15 withdrawable.
        for (int i = 0; i < 3; i++) Jobs.invitee("google:withdraw-rules-friend-" + i, me);
        Activity main = Jobs.signedIn(me);
        main.startActivity(new Intent(main, WithdrawActivity.class));
        Activity withdraw = Jobs.next();
        Screens.waitFor(() -> "$0.15".equals(((TextView) withdraw.findViewById(R.id.tv_withdrawable_num)).getText().toString()), 5000);
        assertEquals(View.GONE, withdraw.findViewById(R.id.cl_end_item).getVisibility());
        View cash = withdraw.findViewById(R.id.btn_cash);
        EditText money = withdraw.findViewById(R.id.et_money);
        money.requestFocus();

        // Empty input disables cash; 0.2 exceeds $0.15, so it disables cash and shows the hint;
        // 0.1 is within the balance and enables it.
        money.setText("");
        assertFalse(cash.isClickable());
        money.setText("0.2");
        assertFalse(cash.isClickable());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_over_money_hint).getVisibility());
        money.setText("0.1");
        assertTrue(cash.isClickable());
        cash.performClick();
        // With only three invites, pressing cash shows a message ending in the invite count "3。".
        // The backend diamond balance stays 15, so nothing is withdrawn.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString().endsWith("3。"));
        assertEquals(15, me.post("/query_my_balance").getJSONObject("dataInfo").getIntValue("1"));
    }

    @Test
    public void theServerRefusesAnExchangeTheStaleLocalBalanceAllowed() throws Exception {
        BackendClient me = BackendClient.register("google:exchange-rules", "Omar", "US");
        Activity wallet = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.tv_my_wallet));
        // An exchange is made straight through the API after the wallet has loaded its balance.
        // The app still allows the "8" package, but the server answers "Not enough gold" and the
        // local diamond count stays 0.
        me.post("/balance_echange", "vpExchangePolicyId", "4");
        Activity toDiamonds = Jobs.tap(wallet.findViewById(R.id.tv_exchange_diamonds));
        Jobs.row(toDiamonds.findViewById(R.id.rv_items), "8").findViewById(R.id.tv_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(() -> "Not enough gold".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, Ready.Companion.getInstance().getUser().getDiamondCount());
    }

    @Test
    public void onlyAFinishedTaskIsClaimed() throws Exception {
        BackendClient me = BackendClient.register("google:task-rules", "Ugo", "US");
        Activity tasks = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.iv_daily_task));
        RecyclerView list = tasks.findViewById(R.id.rv_task);
        // The "Play 3 games" task is at 0/3 for a new user.
        View open = Jobs.row(list, "Play 3 games");
        assertEquals("0/3", ((TextView) open.findViewById(R.id.tv_proportion)).getText().toString());
        open.findViewById(R.id.tv_receive).performClick();
        Screens.idle(500);
        // After pressing claim on that unfinished task, gold stays 1000 both on the backend (key
        // "0") and in the app's user object.
        assertEquals(1000, me.post("/query_my_balance").getJSONObject("dataInfo").getIntValue("0"));
        assertEquals(1000, Ready.Companion.getInstance().getUser().getCoinCount());
    }
}
