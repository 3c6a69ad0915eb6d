/*
 * Robolectric test of the events screen and its three tabs: a task list, a picture event and a
 * recharge streak. It first plays ten single games so that the weekly play task is complete. It
 * then claims the task's 500-coin reward and checks that the reward dialog, the local coin count
 * and the server balance agree. Finally it switches tabs and checks that each tab's action button
 * opens the award pool or the recharge screen. The content of each tab is reached through the
 * activity's fragment manager after its tab row is clicked.
 */
package com.evmevex.ready.doings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.awardpool.AwardPoolActivity;
import com.evmevex.ready.doings.fragment.NormalDoingsFragment;
import com.evmevex.ready.doings.fragment.PicDoingsFragment;
import com.evmevex.ready.doings.fragment.RechargeDoingsFragment;
import com.evmevex.ready.recharge.ui.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DoingsJobsTest {

    @Test
    public void theEventsShowTheirPagesAndAFinishedTaskIsRewarded() throws Exception {
        BackendClient me = BackendClient.register("google:events", "Eva", "US");
        // Ten single games, with the second argument running from 5 to 14, meet the "10 times this
        // week" task.
        for (int i = 0; i < 10; i++) Jobs.playSingle(me, 5 + i, 0);
        Activity events = Jobs.tap(Jobs.signedIn(me).findViewById(R.id.iv_event));
        FragmentManager fm = ((FragmentActivity) events).getSupportFragmentManager();
        RecyclerView tabs = events.findViewById(R.id.rv_doings);
        Screens.waitFor(() -> tabs.getAdapter().getItemCount() == 3, 5000);

        Screens.waitFor(() -> Jobs.fragment(fm, NormalDoingsFragment.class) != null, 5000);
        RecyclerView tasks = (RecyclerView) Jobs.fragment(fm, NormalDoingsFragment.class).getView();
        // The returned row is not used; the call is made only for the lookup.
        Jobs.row(tasks, "Weekly challenge");
        // Coin count before the claim, used as the base for the +500 checks.
        long coins = Ready.Companion.getInstance().getUser().getCoinCount();
        Jobs.row(tasks, "Play Jump Box 10 times this week").findViewById(R.id.tv_receive).performClick();
        // The claim must raise the local count by exactly 500, and the dialog must show the same
        // amount.
        Screens.waitFor(() -> Ready.Companion.getInstance().getUser().getCoinCount() == coins + 500, 5000);
        assertEquals("+500", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_gold_amount)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The server balance, read from field "0" of dataInfo, must equal the local count after
        // the claim.
        assertEquals(coins + 500, me.post("/query_my_balance").getJSONObject("dataInfo").getLongValue("0"));

        Jobs.at(tabs, 1).findViewById(R.id.cl_item).performClick();
        Screens.waitFor(() -> Jobs.fragment(fm, PicDoingsFragment.class) != null, 5000);
        Screens.idle(300);
        // The picture event's action button must open AwardPoolActivity.
        assertEquals(AwardPoolActivity.class, Jobs.tap(Jobs.fragment(fm, PicDoingsFragment.class).getView().findViewById(R.id.tv_do)).getClass());

        Jobs.at(tabs, 2).findViewById(R.id.cl_item).performClick();
        Screens.waitFor(() -> Jobs.fragment(fm, RechargeDoingsFragment.class) != null, 5000);
        RecyclerView days = (RecyclerView) Jobs.fragment(fm, RechargeDoingsFragment.class).getView();
        // With no recharges the streak text reads 0 days; the expected text keeps its double
        // spaces.
        Jobs.row(days, "It has been recharged for  0  consecutive days.");
        // The button on the last row of the recharge list must open RechargeActivity.
        assertEquals(RechargeActivity.class, Jobs.tap(Jobs.at(days, days.getAdapter().getItemCount() - 1).findViewById(R.id.btn_do)).getClass());
    }
}
