/*
 * Plays the single-player game screen through its JavaScript callback object. The tests call the
 * callbacks the game script would call, then check the screen's overlays and the javascript URLs
 * the app loads back. A round ends when the page reports its result, which shows a revive overlay
 * priced in coins; paying, declining or letting it run out leads to the result overlay. Both tests
 * first wait until the game URL with gameid=3 has loaded, and only then use the page.
 */
package com.evmevex.ready.game.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.game.GameJsCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameSingleTest {

    @Test
    public void aSingleGameIsPlayedRevivedWithCoinsSettledAndPlayedAgain() throws Exception {
        Activity main = GameTests.signIn("single-sol", "Sol");
        GameTests.install(3);
        GameSingleActivity.Companion.start(main, 3);
        GameSingleActivity single = GameTests.next(GameSingleActivity.class);
        XWalkView web = single.findViewById(R.id.game_container);
        // lastUrl is null until something has loaded, hence the null guard before contains.
        Screens.waitFor(() -> GameTests.lastUrl(web) != null && GameTests.lastUrl(web).contains("gameid=3"), 5000);
        GameJsCallBack page = GameTests.page(web);

        // The app answers bestScore with bestScoreByClient and maxScore 0, the best score of a
        // user who has not played yet.
        page.bestScore();
        Screens.waitFor(() -> GameTests.lastUrl(web).equals("javascript:bestScoreByClient({\"maxScore\":0})"), 5000);
        // Progress 100 followed by gameStart hides the loading overlay.
        page.myLoadProgress("100");
        page.gameStart();
        Screens.idle(100);
        assertEquals(View.GONE, single.findViewById(R.id.state_game_single_game_loading).getVisibility());

        // The score is reported before the result with the same value; the result opens the revive
        // overlay priced at 50 coins.
        page.gameScore("{\"score\":\"42\"}");
        page.showGameResult("{\"score\":\"42\"}");
        Screens.idle(100);
        View relive = single.findViewById(R.id.state_game_single_game_relive);
        assertEquals(View.VISIBLE, relive.getVisibility());
        assertEquals("50", text(single, R.id.text_game_relive_coin));
        // Paying hides the overlay, loads javascript:reliveGame(), and takes the 50 coins: 1000 -
        // 50 = 950.
        relive.findViewById(R.id.btn_game_single_coin_relive).performClick();
        Screens.waitFor(() -> relive.getVisibility() == View.GONE, 5000);
        assertEquals("javascript:reliveGame()", GameTests.lastUrl(web));
        assertEquals(950L, Ready.Companion.getInstance().getUser().getCoinCount());

        // The second revive in the same game costs 100, double the first.
        page.gameScore("{\"score\":\"60\"}");
        page.showGameResult("{\"score\":\"60\"}");
        Screens.idle(100);
        assertEquals("100", text(single, R.id.text_game_relive_coin));
        // Tapping continue instead shows the result overlay with score 60; the best score and the
        // beaten-players percentage load asynchronously.
        relive.findViewById(R.id.text_game_single_tap_continue).performClick();
        View result = single.findViewById(R.id.state_game_single_game_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("60", text(single, R.id.text_game_result_score));
        Screens.waitFor(() -> "60".equals(text(single, R.id.text_game_single_result_best)), 5000);
        assertTrue(text(single, R.id.text_game_single_beat_ohter).contains("%"));

        // Playing again hides the result overlay and loads javascript:playMusic().
        result.findViewById(R.id.btn_game_single_result_again).performClick();
        Screens.waitFor(() -> result.getVisibility() == View.GONE, 5000);
        assertEquals("javascript:playMusic()", GameTests.lastUrl(web));
    }

    @Test
    public void aReviveTheUserCannotPayForOrLetsRunOutEndsTheGameWithItsResult() throws Exception {
        Activity main = GameTests.signIn("single-poor", "Pavo");
        GameTests.install(3);
        // Coins are spent through the backend before the game starts, so the revive later cannot
        // be paid, as the not-enough toast confirms.
        GameTests.user.post("/balance_echange", "vpExchangePolicyId", "4");
        GameSingleActivity.Companion.start(main, 3);
        GameSingleActivity single = GameTests.next(GameSingleActivity.class);
        XWalkView web = single.findViewById(R.id.game_container);
        Screens.waitFor(() -> GameTests.lastUrl(web) != null && GameTests.lastUrl(web).contains("gameid=3"), 5000);
        GameJsCallBack page = GameTests.page(web);
        View relive = single.findViewById(R.id.state_game_single_game_relive);
        View result = single.findViewById(R.id.state_game_single_game_result);

        page.gameScore("{\"score\":\"7\"}");
        page.showGameResult("{\"score\":\"7\"}");
        Screens.idle(100);
        // The unpaid revive shows the not-enough toast and falls through to the result overlay,
        // where the best score becomes 7.
        relive.findViewById(R.id.btn_game_single_coin_relive).performClick();
        Screens.waitFor(() -> result.getVisibility() == View.VISIBLE, 5000);
        assertEquals(main.getString(R.string.GoldForDiamondPage_NotEnoughTips), ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> "7".equals(text(single, R.id.text_game_single_result_best)), 5000);

        result.findViewById(R.id.btn_game_single_result_again).performClick();
        Screens.waitFor(() -> result.getVisibility() == View.GONE, 5000);
        // After playing again with score 9, the revive overlay is left untouched; 6 seconds of
        // main-looper time let it run out into the result, with best 9 above the earlier 7.
        page.gameScore("{\"score\":\"9\"}");
        page.showGameResult("{\"score\":\"9\"}");
        Screens.idle(100);
        assertEquals(View.VISIBLE, relive.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, result.getVisibility());
        Screens.waitFor(() -> "9".equals(text(single, R.id.text_game_single_result_best)), 5000);
    }

    /**
     * Returns the text of the view with the given id; a view that is not a TextView fails the
     * cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
