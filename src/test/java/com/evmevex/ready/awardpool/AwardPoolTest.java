/*
 * Exercises the award pool list and a pool's task screen against the stub backend. future picks a
 * slot that has not started yet and sells tickets for coins or for diamonds. The tests open the
 * list or a task screen and wait for the loaded values. They then tap play and check either the
 * reservation (coin balance, reminder alarm and backend ticket) or the dialog and follow-up screen
 * shown when the balance is too low. text reads a TextView's text by id and is also used by the
 * game test.
 */
package com.evmevex.ready.awardpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.recharge.ui.RechargeActivity;
import com.evmevex.ready.wallet.ui.DailyTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AwardPoolTest {

    /**
     * The next slot that has not started and sells its tickets for coins (or diamonds): even slots
     * sell them for 100 coins, odd ones for 2 diamonds.
     */
    static int future(boolean coins) {
        // Worked example: with slot() at 6, next is 7. For coins, 7 is odd, so 8 is returned; for
        // diamonds, 7 is returned as is.
        long next = BackendClient.slot() + 1;
        return (int) (next % 2 == (coins ? 0 : 1) ? next : next + 1);
    }

    @Test
    public void theListShowsThePoolsTabOpenRowsFirstAndTheTopEarner() throws Exception {
        Activity main = GameTests.signIn("pool-list", "Lia");
        GameTests.winJackpot();

        main.startActivity(new Intent(main, AwardPoolActivity.class));
        AwardPoolActivity pools = GameTests.next(AwardPoolActivity.class);
        RecyclerView rows = pools.findViewById(R.id.rv_items);
        // The four rows and the top earner's profit view load separately, so the wait covers both.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 4 && pools.findViewById(R.id.tv_profit).isShown(), 5000);

        assertEquals("Jump Box", ((TextView) pools.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Jump Box", ((TextView) GameTests.row(pools.findViewById(R.id.rv_awards), 0).findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals(View.GONE, GameTests.row(rows, 0).findViewById(R.id.tv_end).getVisibility());
        // The first row, still open, has no end label while the fourth has one, showing that open
        // rows are sorted first.
        assertEquals(View.VISIBLE, GameTests.row(rows, 3).findViewById(R.id.tv_end).getVisibility());
        assertTrue(pools.findViewById(R.id.iv_avatar).isShown());
        GameTests.row(rows, 0).findViewById(R.id.iv_bg1).performClick();
        // Tapping the first row starts the task screen for the running slot, passed as the
        // award_pool_item_id extra.
        assertEquals(BackendClient.slot(), GameTests.asked(AwardPoolGameActivity.class).getIntExtra("award_pool_item_id", 0));
    }

    @Test
    public void aComingTaskIsReservedWithACoinTicketAndAReminderAtItsStart() throws Exception {
        Activity main = GameTests.signIn("pool-reserve", "Rae");
        int apt = future(true);

        AwardPoolGameActivity.Companion.start(main, apt);
        AwardPoolGameActivity task = GameTests.next(AwardPoolGameActivity.class);
        // Waiting for the "0/50" count ensures the detail has loaded before the other fields are
        // read.
        Screens.waitFor(() -> "0/50".equals(text(task, R.id.tv_person)), 5000);
        assertEquals("Jump Box", text(task, R.id.tv_title));
        assertEquals("100", text(task, R.id.tv_cost));
        assertEquals(View.VISIBLE, task.findViewById(R.id.ctv_start_time).getVisibility());
        // A slot that has not started offers a reservation instead of play.
        assertEquals(task.getString(R.string.JackpotGamePage_Order), text(task, R.id.tv_play));

        task.findViewById(R.id.iv_play).performClick();
        Screens.waitFor(() -> task.getString(R.string.JackpotGamePage_SucessfullReserved).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The 100-coin ticket is deducted, leaving 900.
        assertEquals(900L, Ready.Companion.getInstance().getUser().getCoinCount());
        assertEquals(View.GONE, task.findViewById(R.id.tv_cost).getVisibility());
        AlarmManager alarms = (AlarmManager) task.getSystemService(Context.ALARM_SERVICE);
        // The reminder fires at the slot's start: the slot number times the pool length in ms from
        // the ready.backend.poolMs system property. That property must be set, or unboxing the
        // null Long throws.
        assertEquals(apt * Long.getLong("ready.backend.poolMs"), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // The backend must have recorded a ticket for the slot.
        assertTrue(GameTests.user.post("/activity_award_pool_task_detail", "id", String.valueOf(apt))
                .getJSONObject("dataInfo").getIntValue("ticketId") > 0);
    }

    @Test
    public void aTicketTheBalanceCannotCoverLeadsToDailyTasksOrRecharge() throws Exception {
        Activity main = GameTests.signIn("pool-poor", "Pol");

        AwardPoolGameActivity.Companion.start(main, future(false));
        AwardPoolGameActivity task = GameTests.next(AwardPoolGameActivity.class);
        // Odd slots cost 2 diamonds. The grade list is looked up only once it exists.
        Screens.waitFor(() -> "2".equals(text(task, R.id.tv_cost)) && task.findViewById(R.id.rv_grade) != null, 5000);
        View first = GameTests.row(task.findViewById(R.id.rv_grade), 0);
        assertEquals("500", ((TextView) first.findViewById(R.id.tv_award)).getText().toString());
        assertEquals("₹350.00", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        task.findViewById(R.id.iv_play).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Too few diamonds brings up a dialog, and its positive button leads to recharge.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString()
                .equals(task.getString(R.string.JackpotGamePage_DiamondsNoEnough)));
        dialog.findViewById(R.id.button_positive).performClick();
        GameTests.asked(RechargeActivity.class);

        // The balance is cut to 50 so a 100-coin ticket cannot be covered. For coins, the dialog
        // leads to daily tasks instead.
        Ready.Companion.getInstance().getUser().setCoinCount(50L);
        AwardPoolGameActivity.Companion.start(main, future(true));
        AwardPoolGameActivity coins = GameTests.next(AwardPoolGameActivity.class);
        Screens.waitFor(() -> "100".equals(text(coins, R.id.tv_cost)), 5000);
        coins.findViewById(R.id.iv_play).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        GameTests.asked(DailyTaskActivity.class);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not found.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
