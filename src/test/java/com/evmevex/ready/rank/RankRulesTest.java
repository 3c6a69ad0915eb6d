/*
 * Drives the ranking screens in Robolectric with accounts registered through BackendClient, each
 * test starting from a signed-in main screen. The first test reads the day board for a player with
 * no score, then feeds a country choice back into the board as an activity result. The second
 * opens two boards that have no entries and checks their empty state, and Jobs.endProcess runs
 * after every test.
 */
package com.evmevex.ready.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.rank.ui.AwardPoolRankActivity;
import com.evmevex.ready.rank.ui.FriendsRankActivity;
import com.evmevex.ready.rank.ui.RankActivity;
import com.evmevex.ready.rank.ui.RankSelectCountryActivity;
import com.evmevex.ready.rank.ui.pk.PkDayRankFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankRulesTest {

    @After
    public void endProcess() {
        Jobs.endProcess();
    }

    @Test
    public void aPlayerWithoutPointsShows999PlusAndAnotherRegionHidesTheOwnRow() throws Exception {
        Activity main = Jobs.signedIn(BackendClient.register("google:rank-rules", "Zeno", "KE"));
        RankActivity.Companion.start(main);
        Activity board = Jobs.next();
        FragmentManager fm = ((FragmentActivity) board).getSupportFragmentManager();
        // The ranking label fills in asynchronously, so the test polls for up to eight seconds for
        // the 999+ label of a player without points, then checks that the score reads 0.
        Screens.waitFor(() -> "999+".equals(Jobs.text(fm, PkDayRankFragment.class, R.id.tv_ranking)), 8000);
        assertEquals("0", Jobs.text(fm, PkDayRankFragment.class, R.id.tv_number));

        Activity picker = Jobs.tap(board.findViewById(R.id.iv_global));
        Jobs.row(picker.findViewById(R.id.recycler_select_country), "Turkey").performClick();
        // Robolectric does not hand back the picker's result by itself; the intent names
        // RankSelectCountryActivity so it matches the request the board made, and the picker's own
        // result intent carries the chosen row.
        shadowOf(board).receiveResult(new Intent(board, RankSelectCountryActivity.class), Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        View own = Jobs.fragment(fm, PkDayRankFragment.class).getView().findViewById(R.id.rl_me_item);
        // Once the board reloads for another region the player's own row must be hidden, polled
        // because the reload is asynchronous.
        Screens.waitFor(() -> own.getVisibility() == View.GONE, 8000);
    }

    @Test
    public void boardsWithoutScoresShowTheirEmptyNotice() throws Exception {
        Activity main = Jobs.signedIn(BackendClient.register("google:rank-empty", "Yara", "KE"));
        FriendsRankActivity.Companion.start(main, 3);
        Activity friends = Jobs.next();
        // This account has no friends, so the board falls back to its empty view with the friends
        // notice and no row for the player.
        Screens.waitFor(() -> friends.findViewById(R.id.rl_view_empty).getVisibility() == View.VISIBLE, 5000);
        assertEquals("No friend has played this game yet", ((TextView) friends.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, friends.findViewById(R.id.rl_me_item).getVisibility());

        AwardPoolRankActivity.Companion.start(main, 7);
        Activity pool = Jobs.next();
        Screens.waitFor(() -> pool.findViewById(R.id.rl_view_empty).getVisibility() == View.VISIBLE, 5000);
        // The award pool board is empty too: the empty view shows and the list itself is hidden.
        assertEquals(View.GONE, pool.findViewById(R.id.recyclerView).getVisibility());
    }
}
