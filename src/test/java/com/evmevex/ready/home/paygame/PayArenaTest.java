package com.evmevex.ready.home.paygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.game.GameSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xwalk.core.XWalkView;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class PayArenaTest {

    @Test
    public void theArenaShowsTheWealthTopThreesAndItsPaidGamesWhichOpenTheirPage() throws Exception {
        GameTests.signIn("pay-arena", "Pam");
        BackendClient bob = BackendClient.register("google:pay-arena-bob", "Bob", "IN");
        // The invite reply's dataInfo.groupId is the room id, and the accept call and both score
        // posts reuse it.
        String room = bob.post("/game_invite", "gameId", "1", "toUserIds", "[" + GameTests.user.userId + "]")
                .getJSONObject("dataInfo").getString("groupId");
        GameTests.user.post("/game_invite_accept", "toUserId", bob.userId, "groupId", room);
        // Both players post scores, 9 and 3, so the finished game gives the day and week rankings
        // something to show.
        GameTests.user.post("/game_result", "room", room, "token", GameTests.user.token, "score", "9");
        bob.post("/game_result", "room", room, "token", bob.token, "score", "3");

        // Nothing in the app hosts the arena's fragment: the test does.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayFragment arena = new PayFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, arena).commitNow();
        // Lets the fragment load and bind for 1000 ms before any of its views are read.
        Screens.idle(1000);

        // Child 1 of each top-three panel must be visible once the seeded result is ranked.
        assertEquals(View.VISIBLE, arena.getDayTopThree().getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, arena.getWeekTopThree().getChildAt(1).getVisibility());
        RecyclerView games = host.findViewById(R.id.recycler_game_high_end);
        // Row 1 of the paid list must bind to the expected game, and tapping it must request
        // GameSelectActivity with game_id 2.
        View row = GameTests.row(games, 1);
        assertEquals("Lucky Taps", ((TextView) row.findViewById(R.id.text_game_high_end_name)).getText().toString());
        row.performClick();
        assertEquals(2, GameTests.asked(GameSelectActivity.class).getIntExtra("game_id", 0));
    }

    @Test
    public void aPaidGameLoadsWithItsProgressThenFollowsThePagesRequests() throws Exception {
        Activity main = GameTests.signIn("pay-game", "Pia");
        GameTests.install(2);

        PayGameActivity.Companion.launch(main, 1, 2, "Lucky Taps");
        PayGameActivity game = GameTests.next(PayGameActivity.class);
        assertEquals("Pia", ((TextView) game.findViewById(R.id.tv_name_my)).getText().toString());
        XWalkView web = game.findViewById(R.id.xwalk_pay_game);
        // Waits up to 5000 ms for a URL, which must come from the app's local HTTP server base
        // URL.
        Screens.waitFor(() -> GameTests.lastUrl(web) != null, 5000);
        String url = GameTests.lastUrl(web);
        assertTrue(url, url.startsWith(Ready.Companion.getInstance().getLocalHttpServer().getBaseUrl() + "/"));
        // Keeps what follows roomId= up to the next & or the end. For example, ...?roomId=r7&x=1
        // gives r7. If the URL has no roomId, replaceAll returns the whole URL unchanged.
        String roomId = url.replaceAll(".*roomId=([^&]*).*", "$1");

        // params is a JSON string nested inside the command, hence the doubled escaping. A
        // proValue of 60 must show as "60 %".
        page(web, "{\"handler\":\"loadProgress\",\"params\":\"{\\\"proValue\\\":60}\"}");
        assertEquals("60 %", ((TextView) game.findViewById(R.id.text_game_progress_my)).getText().toString());
        page(web, "{\"handler\":\"MicOnOff\",\"params\":\"{\\\"state\\\":1}\"}");
        // The microphone change is checked only through a log line that names the room.
        assertTrue(logged("local audio on in " + roomId));
        page(web, "{\"handler\":\"loadComplete\"}");
        assertEquals(View.GONE, game.findViewById(R.id.layout_pay_game_progress).getVisibility());
        page(web, "{\"handler\":\"close\"}");
        assertTrue(game.isFinishing());
    }

    /** The page asks the app for something by navigating to a ready:// URL. */
    private static void page(WebView web, String command) throws Exception {
        // The command is URL-encoded and passed straight to the client Robolectric recorded for
        // this view, so shouldOverrideUrlLoading runs without any page load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ready://" + URLEncoder.encode(command, "UTF-8"));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A substring match against any message captured so far.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
