/*
 * Exercises the random-match screen: entering it from the home grid or the static random starter,
 * the web game's JavaScript callbacks that drive a match, and the ways the screen ends. The tests
 * play the page side themselves through GameTests.page, calling the callback object as the game's
 * script would. They read the app's replies from the last URL loaded into the web view. The
 * ready.backend.robotMs property shortens the wait before a robot opponent is matched, and each
 * test that sets it clears it in finally so later tests see the default. Queue and result state
 * are checked against the backend through GameTests.user.
 */
package com.evmevex.ready.game.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.chat.ChatActivity;
import com.evmevex.ready.game.GameJsCallBack;
import com.evmevex.ready.wallet.ui.DailyTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class GameMatchTest {

    @Test
    public void aRandomMatchFromTheHomeGridIsPlayedInTheMatchPageAndEndsInTheChat() throws Exception {
        Activity main = GameTests.signIn("match-mira", "Mira");
        GameTests.install(1);
        // The server's game flow switch 1: the game runs inside the match page.
        Ready.Companion.getInstance().setIndex(1);
        System.setProperty("ready.backend.robotMs", "500");
        GameMatchActivity match;
        try {
            // Row 0 of the home grid starts a random match; an opponent name starting with "Robo"
            // shows a robot was matched, which the 500 ms setting brings within the 10-second
            // wait.
            GameTests.row(main.findViewById(R.id.rv_game_lists), 0).findViewById(R.id.itemView).performClick();
            match = GameTests.next(GameMatchActivity.class);
            TextView other = match.findViewById(R.id.text_match_other_name);
            Screens.waitFor(() -> other.getText().toString().startsWith("Robo"), 10000);
        } finally {
            System.clearProperty("ready.backend.robotMs");
        }

        XWalkView web = match.findViewById(R.id.xwlk_view_game);
        GameJsCallBack page = GameTests.page(web);
        // startMatch makes the app load, about 2 seconds later, a javascript:linkGame(...) URL
        // whose argument is JSON; it is parsed by cutting off the prefix and the closing
        // parenthesis, and its robot flag must be 1.
        page.startMatch();
        Screens.idle(2100);
        String link = GameTests.lastUrl(web);
        assertTrue(link, link.startsWith("javascript:linkGame("));
        JSONObject linked = JSON.parseObject(link.substring("javascript:linkGame(".length(), link.length() - 1));
        assertEquals(1, linked.getIntValue("robot"));
        String room = linked.getString("room");
        // Once the game starts, the matching overlay is removed from the layout, so findViewById
        // returns null.
        page.gameStart();
        Screens.idle(100);
        assertNull(match.findViewById(R.id.view_game_state_match2));

        // The score is posted to the backend directly, and its dataInfo is handed to the page as
        // the match result, as the game's script would do.
        JSONObject result = GameTests.user.post("/game_result", "room", room, "token", GameTests.user.token, "score", "30")
                .getJSONObject("dataInfo");
        page.showGameResult(result.toJSONString());

        // Showing the result opens the chat with the opponent, keyed by the linked oid and with
        // the room as the group id, and finishes the match screen.
        Intent chat = GameTests.asked(ChatActivity.class);
        assertEquals(linked.getString("oid"), chat.getStringExtra("userId"));
        assertEquals(room, chat.getStringExtra("group_id"));
        assertTrue(match.isFinishing());
        // Only this user's entry is compared: its currentCoin must equal the app's cached coin
        // count, so the result updates the local coins.
        for (Object mine : result.getJSONArray("data_list")) {
            if (GameTests.user.userId.equals(((JSONObject) mine).getString("userId"))) {
                assertEquals(((JSONObject) mine).getLongValue("currentCoin"), Ready.Companion.getInstance().getUser().getCoinCount());
            }
        }
    }

    @Test
    public void withTooFewCoinsTheMatchIsRefusedAndTheDialogLeadsToDailyTasks() throws Exception {
        Activity main = GameTests.signIn("match-poor", "Pia");
        // With 99 coins, random shows a dialog instead of a match screen, and the dialog's
        // positive button leads to daily tasks.
        Ready.Companion.getInstance().getUser().setCoinCount(99L);

        GameMatchActivity.Companion.random(main, 1, "Tap Duel");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_positive).performClick();

        GameTests.asked(DailyTaskActivity.class);
    }

    @Test
    public void leavingTheMatchPageByItsCrossOrBackTakesTheUserOutOfTheQueue() throws Exception {
        Activity main = GameTests.signIn("match-leave", "Lea");
        System.setProperty("ready.backend.robotMs", "500");
        try {
            // Round 0 leaves with the cross and round 1 with back; both must finish the screen and
            // leave the user out of the queue.
            for (int i = 0; i < 2; i++) {
                GameMatchActivity.Companion.random(main, 1, "Tap Duel");
                GameMatchActivity match = GameTests.next(GameMatchActivity.class);
                Screens.idle(300);
                if (i == 0) {
                    match.findViewById(R.id.img_match_cancel).performClick();
                } else {
                    match.onBackPressed();
                }
                assertTrue(match.isFinishing());
                // A user still waiting would get a robot by now.
                Screens.idle(2100);
                // The user's info comes straight from the backend; the failure message carries the
                // round index and the JSON.
                JSONObject me = GameTests.user.post("/user_info/" + GameTests.user.userId).getJSONObject("dataInfo").getJSONObject("user");
                assertFalse(i + " " + me.toJSONString(), me.containsKey("currentGame"));
            }
        } finally {
            System.clearProperty("ready.backend.robotMs");
        }
    }

    @Test
    public void anOpponentWhoLeavesEndsTheMatchPageALowerCloseCodeDoesNot() throws Exception {
        Activity main = GameTests.signIn("match-drop", "Dev");
        GameTests.install(1);
        Ready.Companion.getInstance().setIndex(1);
        String quit = main.getString(R.string.RandowMatchPage_OthersQuit);

        GameMatchActivity.Companion.random(main, 1, "Tap Duel");
        GameMatchActivity match = GameTests.next(GameMatchActivity.class);
        GameJsCallBack page = GameTests.page(match.findViewById(R.id.xwlk_view_game));
        // A close with code 400 before the game starts does not end the screen; opponent state 3
        // does, with the opponent-quit toast.
        page.wsIsClose("{\"code\":400}");
        assertFalse(match.isFinishing());
        page.ohterPlayerState("3");
        Screens.idle(100);
        assertTrue(match.isFinishing());
        assertEquals(quit, ShadowToast.getTextOfLatestToast());

        // Second round: after the game starts, a close code of 501 finishes the screen at once.
        GameMatchActivity.Companion.random(main, 1, "Tap Duel");
        match = GameTests.next(GameMatchActivity.class);
        page = GameTests.page(match.findViewById(R.id.xwlk_view_game));
        page.gameStart();
        page.wsIsClose("{\"code\":501}");
        assertTrue(match.isFinishing());
        // Leaving the backend match by hand keeps this round's match from carrying into the next
        // round.
        GameTests.user.post("/game_match_out", "gameId", "1");

        GameMatchActivity.Companion.random(main, 1, "Tap Duel");
        match = GameTests.next(GameMatchActivity.class);
        page = GameTests.page(match.findViewById(R.id.xwlk_view_game));
        page.gameStart();
        // Third round: opponent state 2 after the start also finishes the screen.
        page.ohterPlayerState("2");
        Screens.idle(100);
        assertTrue(match.isFinishing());
        GameTests.user.post("/game_match_out", "gameId", "1");
    }
}
