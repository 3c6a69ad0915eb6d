/*
 * Robolectric tests of the game invite banner. An invite shows a GameInviteDialog with the
 * inviter's name, and accepting it installs the game and opens its room. Ignoring the invite
 * rejects it both on the server and in local state, and a banner left unanswered closes after a
 * timeout. The invite helper registers the inviter and returns the room id, and the banner helper
 * waits until the dialog is showing.
 */
package com.evmevex.ready.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.jsonbean.MessageGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameInviteTest {

    @Test
    public void acceptingAnInviteLoadsTheGameAndOpensItsRoom() throws Exception {
        GameTests.signIn("invite-yes", "Ina");
        String room = invite("google:invite-yes-bob");
        Dialog banner = banner();
        assertEquals("Bob", ((TextView) banner.findViewById(R.id.text_game_invite_name)).getText().toString());

        banner.findViewById(R.id.text_game_invite_accept).performClick();
        // Accepting requests GameActivity with the invite's room as the groupId extra.
        Intent game = GameTests.asked(GameActivity.class);

        assertFalse(banner.isShowing());
        assertTrue(LoadGameTask.Companion.isGameInstalled(1));
        assertEquals(room, game.getStringExtra("groupId"));
        Screens.waitFor(() -> room.equals(GameTests.currentGame()), 5000);
    }

    @Test
    public void ignoringAnInviteRejectsItAndAnUnansweredOneCloses() throws Exception {
        GameTests.signIn("invite-no", "Ina");
        String room = invite("google:invite-no-bob");
        Dialog banner = banner();

        banner.findViewById(R.id.text_game_invite_ignore).performClick();
        Screens.idle(500);
        assertFalse(banner.isShowing());
        // Joining the rejected room is refused by the server with the code checked here, and the
        // local state records the rejection.
        assertEquals(13000005, GameTests.user.post("/game_join", "groupId", room).getIntValue("code"));
        assertEquals(MessageGameState.RECEIVER_STATE_REJECTED, MessageGameState.readState(room).getState());

        invite("google:invite-late-bob");
        Dialog late = banner();
        // Moves the main looper 61 seconds ahead with no answer, after which the late banner must
        // be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(late.isShowing());
    }

    /**
     * Registers a new account named Bob that invites the signed-in user to game 1, and returns the
     * room's groupId; each call needs an account id that has not been used before.
     */
    private static String invite(String account) throws Exception {
        BackendClient bob = BackendClient.register(account, "Bob", "IN");
        return bob.post("/game_invite", "gameId", "1", "name", "Tap Duel", "toUserIds", "[" + GameTests.user.userId + "]")
                .getJSONObject("dataInfo").getString("groupId");
    }

    private static Dialog banner() {
        // Up to 5 s for the latest dialog to be a GameInviteDialog that is showing.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameInviteDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }
}
