/*
 * Robolectric test of the jackpot tab. It signs in, sets up a jackpot win through GameTests, and
 * copies the server balance into the app's user. It then opens tab 2 and works through the pool
 * list. It reserves a coming slot and checks the 100-coin charge and the ticket. Finally it checks
 * which screen is requested by the running slot's buy button and background, by the jackpot entry,
 * and by the income detail.
 */
package com.evmevex.ready.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.awardpool.AwardGameActivity;
import com.evmevex.ready.awardpool.AwardJakpotActivity;
import com.evmevex.ready.awardpool.AwardPoolGameActivity;
import com.evmevex.ready.web.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JackpotFragmentTest {

    @Test
    public void theJackpotTabReservesAndPlaysPoolsAndOpensTheirPagesAndTheIncomeRanking() throws Exception {
        Activity main = GameTests.signIn("jackpot-tab", "Jo");
        GameTests.winJackpot();
        // The running pool's item id, which the background tap must pass as award_pool_item_id.
        long slot = BackendClient.slot();
        JSONObject balance = GameTests.user.post("/query_my_balance").getJSONObject("dataInfo");
        // Sets the local coins and diamonds to the server values so the 100-coin check below
        // starts from the same balance.
        Ready.Companion.getInstance().getUser().updateCoinsAndDiamonds(balance.getLongValue("0"), balance.getLongValue("1"));

        main.findViewById(R.id.fl_main_tab_2).performClick();
        // Waits up to 5000 ms for the list to hold 5 items: the header and the four slot rows
        // listed below.
        Screens.waitFor(() -> main.findViewById(R.id.rv_items) != null
                && ((RecyclerView) main.findViewById(R.id.rv_items)).getAdapter().getItemCount() == 5, 5000);
        RecyclerView items = main.findViewById(R.id.rv_items);
        Screens.waitFor(() -> main.findViewById(R.id.tv_earnings).getVisibility() == View.VISIBLE, 5000);
        assertTrue(Screens.visibleTexts(main).contains("Jump Box"));

        // Rows follow the header: the running slot, the two coming ones (the second paid like the
        // running one), the ended one.
        GameTests.row(items, 3).findViewById(R.id.btn_buy).performClick();
        Screens.waitFor(() -> main.getString(R.string.JackpotGamePage_SucessfullReserved).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Reserving row 3 must take exactly 100 coins from the starting balance and show that
        // row's ticket.
        assertEquals(balance.getLongValue("0") - 100, Ready.Companion.getInstance().getUser().getCoinCount());
        assertEquals(View.VISIBLE, GameTests.row(items, 3).findViewById(R.id.ticket).getVisibility());

        // Buying on the running slot asks for AwardGameActivity instead of reserving.
        GameTests.row(items, 1).findViewById(R.id.btn_buy).performClick();
        GameTests.asked(AwardGameActivity.class);

        GameTests.row(items, 1).findViewById(R.id.iv_bg1).performClick();
        assertEquals(slot, GameTests.asked(AwardPoolGameActivity.class).getIntExtra("award_pool_item_id", 0));
        main.findViewById(R.id.iv_jackpot_entry).performClick();
        GameTests.asked(AwardJakpotActivity.class);
        main.findViewById(R.id.iv_detail).performClick();
        GameTests.asked(WebviewActivity.class);
    }
}
