/*
 * Plays the award-pool game end to end against the stub backend, with the web game replaced by
 * direct calls on its JavaScript callback object. The first test opens the running pool's task
 * screen and starts play. It drives load progress, scoring and results through the callback, and
 * checks the native overlays and the javascript: URLs the activity sends back to the page, across
 * a declined revive and a paid one. The second test starts the game activity directly with an end
 * time two seconds ahead and lets the clock pass it.
 */
package com.evmevex.ready.awardpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.game.GameJsCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AwardGameTest {

    @Test
    public void aRunningPoolIsPlayedWithAPricedReviveAndSettledWithItsAwardAndRank() throws Exception {
        Activity main = GameTests.signIn("award-game", "Ada");
        // The current slot is the pool running now, so its task screen shows an end time rather
        // than a start time.
        int apt = (int) BackendClient.slot();
        AwardPoolGameActivity.Companion.start(main, apt);
        AwardPoolGameActivity task = GameTests.next(AwardPoolGameActivity.class);
        Screens.waitFor(() -> task.findViewById(R.id.ctv_end_time).getVisibility() == View.VISIBLE, 5000);

        task.findViewById(R.id.iv_play).performClick();
        AwardGameActivity game = GameTests.next(AwardGameActivity.class);
        XWalkView web = game.findViewById(R.id.game_container);
        // The test calls the callback methods the game page would call from JavaScript, passing
        // the page's values as strings or JSON text.
        GameJsCallBack page = GameTests.page(web);
        assertTrue(GameTests.lastUrl(web).contains("gameid=3"));
        page.myLoadProgress("30");
        // The progress value "30" is shown with a percent sign.
        assertEquals("30%", AwardPoolTest.text(game, R.id.text_game_progress_my));
        page.gameStart();
        assertEquals(View.GONE, game.findViewById(R.id.state_game_award_game_progress).getVisibility());
        // More than a second passes, so the playing timer has ticked and shows text.
        Screens.idle(1100);
        assertTrue(AwardPoolTest.text(game, R.id.text_playing_timer).length() > 0);

        page.gameScore("{\"score\":\"80\"}");
        page.showGameResult("{\"score\":\"80\"}");
        View relive = game.findViewById(R.id.state_game_award_game_relive);
        assertEquals(View.VISIBLE, relive.getVisibility());
        // After the first result, the revive offer appears priced at 50 coins.
        assertEquals("50", AwardPoolTest.text(game, R.id.text_game_relive_coin));
        // Declining the revive leads to the result: rank 1, with 80 as the best score.
        game.findViewById(R.id.text_game_single_tap_continue).performClick();
        Screens.waitFor(() -> "1".equals(AwardPoolTest.text(game, R.id.text_game_single_result_rank)), 5000);
        assertEquals("80", AwardPoolTest.text(game, R.id.text_game_single_result_best));
        assertTrue(AwardPoolTest.text(game, R.id.text_award_award_maybe).startsWith("50000 ≈ "));

        game.findViewById(R.id.ll_game_award_again).performClick();
        View result = game.findViewById(R.id.state_game_award_game_result);
        Screens.waitFor(() -> result.getVisibility() == View.GONE, 5000);
        // Playing again hides the result and tells the page to restart by loading
        // javascript:gameAgain().
        assertEquals("javascript:gameAgain()", GameTests.lastUrl(web));
        page.gameScore("{\"score\":\"30\"}");
        page.showGameResult("{\"score\":\"30\"}");
        // The second round's lower score still leads to the top-one frame.
        Screens.waitFor(() -> game.findViewById(R.id.fl_top1).getVisibility() == View.VISIBLE, 5000);
        assertTrue(AwardPoolTest.text(game, R.id.text_award_game_top1).contains("50"));
        game.findViewById(R.id.btn_game_single_coin_relive).performClick();
        Screens.waitFor(() -> relive.getVisibility() == View.GONE, 5000);
        // A short wait lets the revive call reach the page before its last URL is read.
        Screens.idle(100);
        assertEquals("javascript:reliveGame()", GameTests.lastUrl(web));
        // The paid revive is charged from the coin balance kept on the signed-in user.
        assertEquals(850L, Ready.Companion.getInstance().getUser().getCoinCount());
    }

    @Test
    public void whenThePoolEndsDuringPlayTheFinalResultShowsWithoutAnotherRound() throws Exception {
        Activity main = GameTests.signIn("award-end", "Eda");
        // The single-game token is fetched here so the game activity can be started directly,
        // without going through the task screen.
        String token = GameTests.user.post("/single_game_token", "gameId", "3").getString("dataInfo");
        // The end time is two seconds from now, so the pool ends during play.
        AwardGameActivity.Companion.startGameActivity(main, 3, String.valueOf(BackendClient.slot()), "1",
                System.currentTimeMillis() + 2000, token, 0);
        AwardGameActivity game = GameTests.next(AwardGameActivity.class);
        GameTests.page(game.findViewById(R.id.game_container)).gameScore("{\"score\":\"12\"}");

        // Advancing the main looper by three seconds runs past that end time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.VISIBLE, game.findViewById(R.id.state_game_award_game_result).getVisibility());
        assertEquals("12", AwardPoolTest.text(game, R.id.text_game_result_score));
        // Once the pool has ended, neither another round nor a revive is offered.
        assertEquals(View.GONE, game.findViewById(R.id.ll_game_award_again).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.state_game_award_game_relive).getVisibility());
    }
}
