/*
 * Robolectric tests of the in-game screen, which hosts the game page in an XWalkView; the tests
 * drive it through the page's JavaScript callback object. The friend test enters the room made by
 * Bob's invite and checks the page URL on the local HTTP server, the room and microphone log
 * lines, and the loading progress. It then posts both scores and follows the result into the chat
 * and its play-again dialog. The robot test enters with a robot opponent and checks the robot
 * parameters in the URL. It also checks that back is passed to the page, while the opponent
 * leaving ends the game with a toast.
 */
package com.evmevex.ready.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.chat.ChatActivity;
import com.evmevex.ready.jsonbean.BaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void aFriendsGameJoinsTheRoomTalksPlaysAndShowsItsResultInTheChat() throws Exception {
        Activity main = GameTests.signIn("room-ana", "Ana");
        GameTests.install(1);
        BackendClient bob = BackendClient.register("google:room-bob", "Bob", "IN");
        // Bob invites the signed-in user to game 1; the groupId returned is the room that both
        // players use.
        String room = bob.post("/game_invite", "gameId", "1", "name", "Tap Duel", "toUserIds", "[" + GameTests.user.userId + "]")
                .getJSONObject("dataInfo").getString("groupId");

        GameActivity.Companion.enterGame(main, 1, room, user(bob));
        GameActivity game = GameTests.next(GameActivity.class);
        XWalkView web = game.findViewById(R.id.game_container);
        // The page loads asynchronously, so the test waits until the last loaded URL names the
        // room.
        Screens.waitFor(() -> GameTests.lastUrl(web) != null && GameTests.lastUrl(web).contains("room=" + room), 5000);
        // The game page must be served from the app's local HTTP server.
        assertTrue(GameTests.lastUrl(web).startsWith(Ready.Companion.getInstance().getLocalHttpServer().getBaseUrl()));
        // The room join is checked through the log line it writes.
        assertTrue(logged("joinRoom ~~~roomName:" + room));

        GameJsCallBack page = GameTests.page(web);
        // The page reports progress as strings, and the screen shows them with " %" added, so "40"
        // becomes "40 %".
        page.myLoadProgress("40");
        page.otherLoadProgress("70");
        assertEquals("40 %", ((TextView) game.findViewById(R.id.text_game_progress_my)).getText().toString());
        assertEquals("70 %", ((TextView) game.findViewById(R.id.text_game_progress_other)).getText().toString());
        page.gameStart();
        assertEquals(View.GONE, game.findViewById(R.id.layout_game_loading).getVisibility());
        // Opening and muting the microphone are checked through their log lines for this room.
        page.mic_open();
        assertTrue(logged("local audio on in " + room));
        page.mic_close();
        assertTrue(logged("local audio muted in " + room));

        // Bob scores 5 and the user scores 9, so the user's result is a win; that result's
        // dataInfo is handed to the page callback the way the game would hand it.
        bob.post("/game_result", "room", room, "token", bob.token, "score", "5");
        JSONObject result = GameTests.user.post("/game_result", "room", room, "token", GameTests.user.token, "score", "9");
        page.showGameResult(result.getJSONObject("dataInfo").toJSONString());
        // Showing the result requests ChatActivity and finishes the game screen.
        Intent toChat = GameTests.asked(ChatActivity.class);
        assertTrue(game.isFinishing());

        ChatActivity chat = (ChatActivity) Screens.start(toChat);
        Screens.idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The win dialog in the chat shows +10 and +100 gold for this result.
        assertEquals("+10", ((TextView) dialog.findViewById(R.id.tv_win_num)).getText().toString());
        assertEquals("+100", ((TextView) dialog.findViewById(R.id.tv_rewards_gold)).getText().toString());
        dialog.findViewById(R.id.btn_play_again).performClick();
        assertFalse(dialog.isShowing());
        // Play again must start a new game in a room other than this one.
        Screens.waitFor(() -> GameTests.currentGame() != null && !room.equals(GameTests.currentGame()), 5000);
    }

    @Test
    public void aRobotGameTellsThePageItsOpponentAndEndsWhenTheOpponentLeaves() throws Exception {
        Activity main = GameTests.signIn("room-robot", "Ravi");
        GameTests.install(1);
        // 10001 is the robot's id; the BaseUser built below carries the same id.
        String room = GameTests.user.post("/game_invite", "gameId", "1", "toUserIds", "[10001]")
                .getJSONObject("dataInfo").getString("groupId");
        BaseUser robot = new BaseUser();
        robot.userId = "10001";
        robot.nickName = "Robo Rita";

        GameActivity.Companion.enterRobotGame(main, 1, room, robot);
        GameActivity game = GameTests.next(GameActivity.class);
        XWalkView web = game.findViewById(R.id.game_container);
        // The robot game's URL must carry robot=1 and the opponent id 10001.
        Screens.waitFor(() -> GameTests.lastUrl(web) != null && GameTests.lastUrl(web).contains("&robot=1&oid=10001"), 5000);
        GameJsCallBack page = GameTests.page(web);
        page.gameStart();
        // Back during play is passed to the page as open_uiClose and does not finish the screen.
        game.onBackPressed();
        assertEquals("javascript:open_uiClose()", GameTests.lastUrl(web));
        assertFalse(game.isFinishing());

        // State "2" from ohterPlayerState ends the game and shows the OthersQuit toast.
        page.ohterPlayerState("2");
        Screens.idle(100);
        assertTrue(game.isFinishing());
        assertEquals(main.getString(R.string.RandowMatchPage_OthersQuit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the opponent from the client's userId; the nickname is always "Bob", whatever the
     * client registered with.
     */
    private static BaseUser user(BackendClient client) {
        BaseUser user = new BaseUser();
        user.userId = client.userId;
        user.nickName = "Bob";
        return user;
    }

    /**
     * Checks every captured log message for the substring and returns true at the first match.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
