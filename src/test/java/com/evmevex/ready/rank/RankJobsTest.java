/*
 * Drives the rank tab and the boards it opens, using scores created beforehand through play
 * helpers, and checks them on the shown lists. rankTab switches the main screen to the rank tab
 * and returns the fragment's board list. Each test then taps a board row and waits for fragments
 * to load before reading their text. Jobs.endProcess runs after every test, and one test changes a
 * backend system property and restores it in a finally block.
 */
package com.evmevex.ready.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.jsonbean.RankingBean;
import com.evmevex.ready.rank.ui.AwardPoolRankActivity;
import com.evmevex.ready.rank.ui.FriendsRankActivity;
import com.evmevex.ready.rank.ui.OneGameRankActivity;
import com.evmevex.ready.rank.ui.RankActivity;
import com.evmevex.ready.rank.ui.RankFragment;
import com.evmevex.ready.rank.ui.RankSelectCountryActivity;
import com.evmevex.ready.rank.ui.pk.PkDayRankFragment;
import com.evmevex.ready.rank.ui.pk.PkWeekRankFragment;
import com.evmevex.ready.rank.ui.singlegame.SingleDayRankFragment;
import com.evmevex.ready.rank.ui.singlegame.SingleGameRankActivity;
import com.evmevex.ready.rank.ui.singlegame.SingleWeekRankFragment;
import com.evmevex.ready.rank.ui.wealth.WealthDayRankFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

    @After
    public void endProcess() {
        Jobs.endProcess();
    }

    /** Main screen → rank tab; returns its list of boards. */
    private static RecyclerView rankTab(Activity main) {
        main.findViewById(R.id.fl_main_tab_3).performClick();
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        // The fragment only exists after the tab tap is handled, so its view is read only after
        // waiting up to 5000 ms for it.
        Screens.waitFor(() -> Jobs.fragment(fm, RankFragment.class) != null, 5000);
        return Jobs.fragment(fm, RankFragment.class).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void theRankTabListsTheBoardsWithTheirTopThreeAndOpensOne() throws Exception {
        BackendClient me = BackendClient.register("google:rank-tab", "Tomas", "PK");
        Jobs.playPk(me, 100000);
        RecyclerView boards = rankTab(Jobs.signedIn(me));

        // All six board titles must be present in the list.
        for (String board : new String[]{"Jackpot income ranking", "PK total ranking", "Fortune total ranking",
                "Single game ranking", "PK game ranking", "Fortune game ranking"}) {
            Jobs.row(boards, board);
        }
        // A board's top three fills in after the list row, so its visibility is awaited before the
        // board is opened.
        Screens.waitFor(() -> Jobs.row(boards, "PK total ranking").findViewById(R.id.top_three).getVisibility() == View.VISIBLE, 5000);
        Activity board = Jobs.tap(Jobs.row(boards, "PK total ranking").findViewById(R.id.cl_tab_rank_item));
        assertEquals(RankActivity.class, board.getClass());
    }

    /**
     * One PK play by Rhea shows as 10 winning points on the PK day board and as 100 on the wealth
     * day board.
     */
    @Test
    public void thePkAndWealthBoardsShowTheDayAndTheWeek() throws Exception {
        BackendClient me = BackendClient.register("google:rank-board", "Rhea", "KE");
        Jobs.playPk(me, 100000);
        Activity board = Jobs.tap(Jobs.row(rankTab(Jobs.signedIn(me)), "PK total ranking").findViewById(R.id.cl_tab_rank_item));
        FragmentManager fm = ((FragmentActivity) board).getSupportFragmentManager();

        Screens.waitFor(() -> "10".equals(Jobs.text(fm, PkDayRankFragment.class, R.id.tv_number)), 8000);
        assertEquals("Rhea", Jobs.text(fm, PkDayRankFragment.class, R.id.tv_user_name));
        assertEquals("Winning points today", Jobs.text(fm, PkDayRankFragment.class, R.id.tv));
        board.findViewById(R.id.rb_wealth).performClick();
        Screens.waitFor(() -> "100".equals(Jobs.text(fm, WealthDayRankFragment.class, R.id.tv_number)), 8000);
        assertEquals("Earnings today", Jobs.text(fm, WealthDayRankFragment.class, R.id.tv));
        // The tab layout belongs to the day fragment's parent. Tab index 1 is the week tab, where
        // the single play shows 10 again.
        board.findViewById(R.id.rb_sports_pk).performClick();
        ((android.support.design.widget.TabLayout) Jobs.fragment(fm, PkDayRankFragment.class).getParentFragment()
                .getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        Screens.waitFor(() -> "Winning points this week".equals(Jobs.text(fm, PkWeekRankFragment.class, R.id.tv)), 8000);
        assertEquals("10", Jobs.text(fm, PkWeekRankFragment.class, R.id.tv_number));
    }

    /**
     * Gino and Greta become friends through an apply and a pass before either of them plays.
     */
    @Test
    public void aGameBoardHasGameTabsAndTheFriendsAndSingleBoardsShowTheScores() throws Exception {
        BackendClient me = BackendClient.register("google:rank-game", "Greta", "KE");
        BackendClient friend = BackendClient.register("google:rank-game-friend", "Gino", "KE");
        friend.post("/friend_apply", "friend_user", me.userId, "extern", "{\"message\":\"hi\"}");
        me.post("/friend_apply_pass", "friend_user", friend.userId);
        Jobs.playPk(me, 100000);
        Jobs.playSingle(me, 4321, 0);
        Jobs.playSingle(friend, 1234, 0);
        Activity main = Jobs.signedIn(me);

        Activity pkGames = Jobs.tap(Jobs.row(rankTab(main), "PK game ranking").findViewById(R.id.cl_tab_rank_item));
        assertEquals(OneGameRankActivity.class, pkGames.getClass());
        // The PK game board lists one game tab, and Greta's own score there reads 10.
        assertEquals(1, ((RecyclerView) pkGames.findViewById(R.id.rv_tabs)).getAdapter().getItemCount());
        Screens.waitFor(() -> "10".equals(((TextView) pkGames.findViewById(R.id.tv_my_score)).getText().toString()), 8000);
        Jobs.row(pkGames.findViewById(R.id.rv_items), "Greta");
        assertEquals("Tap Duel", ((TextView) pkGames.findViewById(R.id.tv_title)).getText().toString());

        FriendsRankActivity.Companion.start(main, 3);
        Activity friends = Jobs.next();
        Jobs.row(friends.findViewById(R.id.recyclerView), "Gino");
        assertEquals("4321", Jobs.row(friends.findViewById(R.id.recyclerView), "Greta").<TextView>findViewById(R.id.tv_poin).getText().toString());
        // Greta ranks 1 among friends because her 4321 beats Gino's 1234.
        assertEquals("1", ((TextView) friends.findViewById(R.id.tv_ranking)).getText().toString());

        // The ranking bar opens the single-game board, where Greta's 4321 shows first on the day
        // tab and then on the week tab.
        Activity single = Jobs.tap(friends.findViewById(R.id.ll_ranking_botton));
        assertEquals(SingleGameRankActivity.class, single.getClass());
        FragmentManager fm = ((FragmentActivity) single).getSupportFragmentManager();
        Screens.waitFor(() -> "4321".equals(Jobs.text(fm, SingleDayRankFragment.class, R.id.tv_number)), 8000);
        single.findViewById(R.id.rl_tab2).performClick();
        Screens.waitFor(() -> "4321".equals(Jobs.text(fm, SingleWeekRankFragment.class, R.id.tv_number)), 8000);
    }

    @Test
    public void theAwardPoolBoardLoadsMorePagesUntilTheEnd() throws Exception {
        long now = System.currentTimeMillis();
        // The old value is kept so the finally block can restore it, or clear the property if it
        // was unset, leaving later tests unaffected.
        String old = System.getProperty("ready.backend.poolMs");
        // One long slot of even number (a coin ticket), now at its middle.
        System.setProperty("ready.backend.poolMs", String.valueOf(now * 2 / 4001));
        try {
            // The current slot number serves as the award pool id for both the tickets and the
            // plays.
            int apt = (int) BackendClient.slot();
            BackendClient me = BackendClient.register("google:rank-pool", "Pia", "KE");
            Activity main = Jobs.signedIn(me);
            // There are 22 players, with i = 0 being Pia herself. Each buys a ticket and scores
            // 100 + i, so Pia's 100 is the lowest and she ranks 22nd.
            for (int i = 0; i < 22; i++) {
                BackendClient player = i == 0 ? me : BackendClient.register("google:rank-pool-" + i, "Pool " + i, "KE");
                player.post("/activity_awardpool_buy_ticket", "aptId", String.valueOf(apt), "gameId", "3");
                Jobs.playSingle(player, 100 + i, apt);
            }

            AwardPoolRankActivity.Companion.start(main, apt);
            Activity pool = Jobs.next();
            RecyclerView list = pool.findViewById(R.id.recyclerView);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            // The first page holds 20 entries. Once the "No more data" footer is reached, the
            // other two have loaded as well, giving 22.
            Screens.waitFor(() -> adapter.getData().size() == 20, 8000);
            assertEquals("22", ((TextView) pool.findViewById(R.id.tv_ranking)).getText().toString());
            Jobs.row(list, "No more data");
            assertEquals(22, adapter.getData().size());
            assertFalse(Screens.visibleTexts(pool).isEmpty());
        } finally {
            if (old == null) System.clearProperty("ready.backend.poolMs");
            else System.setProperty("ready.backend.poolMs", old);
        }
    }

    /**
     * Tulin (TR) plays once, and Ulysses and three more US players play too, the three of them
     * twice each. So before the region is picked, the board holds players from outside Turkey.
     */
    @Test
    public void pickingARegionNarrowsTheBoardToIt() throws Exception {
        BackendClient me = BackendClient.register("google:rank-region", "Tulin", "TR");
        BackendClient abroad = BackendClient.register("google:rank-region-us", "Ulysses", "US");
        Jobs.playPk(me, 100000);
        Jobs.playPk(abroad, 100000);
        for (String name : new String[]{"Uma", "Uri", "Una"}) {
            BackendClient ahead = BackendClient.register("google:rank-region-" + name, name, "US");
            Jobs.playPk(ahead, 100000);
            Jobs.playPk(ahead, 100000);
        }
        Activity board = Jobs.tap(Jobs.row(rankTab(Jobs.signedIn(me)), "PK total ranking").findViewById(R.id.cl_tab_rank_item));
        FragmentManager fm = ((FragmentActivity) board).getSupportFragmentManager();
        Screens.waitFor(() -> "10".equals(Jobs.text(fm, PkDayRankFragment.class, R.id.tv_number)), 8000);
        RecyclerView rows = Jobs.fragment(fm, PkDayRankFragment.class).getView().findViewById(R.id.recyclerView);
        View ulysses = Jobs.row(rows, "Ulysses");
        assertEquals("10", ((TextView) ulysses.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("Winning points today", ((TextView) ulysses.findViewById(R.id.tv_poin)).getText().toString());
        Jobs.at(rows, 0);

        // The picker's result is passed back to the board by hand, as a finishing picker would
        // return it.
        Activity picker = Jobs.tap(board.findViewById(R.id.iv_global));
        assertEquals(RankSelectCountryActivity.class, picker.getClass());
        Jobs.row(picker.findViewById(R.id.recycler_select_country), "Turkey").performClick();
        assertTrue(picker.isFinishing());
        shadowOf(board).receiveResult(new Intent(board, RankSelectCountryActivity.class), Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());

        // The day board reloads for Turkey: its only player with points today heads it alone.
        Screens.waitFor(() -> "Tulin".equals(Jobs.text(fm, PkDayRankFragment.class, R.id.tv_one_user_name))
                && Jobs.text(fm, PkDayRankFragment.class, R.id.tv_two_user_name).isEmpty(), 8000);
        // Every row left on the day board must come from TR.
        for (Object row : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            assertEquals("TR", ((RankingBean) row).country);
        }
    }
}
