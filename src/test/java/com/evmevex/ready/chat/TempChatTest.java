/*
 * Robolectric tests of temporary chats with players who are not friends. A match with a stranger
 * stores an expiry about a day ahead, and a chat whose stored expiry has passed refuses to send.
 * The first test matches with two strangers in turn, checks both expiries, then opens the chat
 * with the first stranger and sends a message. The second test inserts an expired record straight
 * into the local database before it opens the chat.
 */
package com.evmevex.ready.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.base.utils.DBUtils;
import com.evmevex.ready.base.utils.TempConversationUtil;
import com.evmevex.ready.game.match.GameMatchActivity;
import com.evmevex.ready.jsonbean.TempConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class TempChatTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Fills the chat input and clicks the send button, which is the path a user takes.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_chat)).setText(text);
        chat.findViewById(R.id.img_send_chat).performClick();
    }

    @Test
    public void aMatchWithEachStrangerOpensADayLongTemporaryChat() throws Exception {
        BackendClient me = BackendClient.register("google:temp-chat", "Tanvi", "IN");
        BackendClient bob = BackendClient.register("google:temp-chat-bob", "Bob", "US");
        BackendClient cy = BackendClient.register("google:temp-chat-cy", "Cy", "US");
        Activity main = SignedIn.launch(me);
        // Each pass starts a random match for game 1 as the signed-in user and runs the next job.
        // The stranger then posts its own match request for game 1, and the wait ends once an
        // expiry is stored for that stranger.
        for (BackendClient stranger : new BackendClient[]{bob, cy}) {
            GameMatchActivity.Companion.random(main, 1, "Tap Duel");
            Jobs.next();
            Screens.idle(500);
            stranger.post("/game_match", "gameId", "1");
            Screens.waitFor(() -> TempConversationUtil.Companion.getExpiredTime(stranger.userId) != null, 5000);
        }
        long bobUntil = TempConversationUtil.Companion.getExpiredTime(bob.userId);
        // The expiry must fall within one minute of a full day from now, which leaves room for the
        // time the matching took.
        assertTrue(bobUntil > System.currentTimeMillis() + DAY - 60000);
        // Cy is matched after Bob, so Cy's expiry can't be earlier than Bob's.
        assertTrue(TempConversationUtil.Companion.getExpiredTime(cy.userId) >= bobUntil);

        ChatActivity chat = SignedIn.chat(main, bob.userId);
        Screens.waitFor(() -> chat.getChatAdapter().getItemCount() == 1, 3000);
        // Before anything is sent, the chat's only row is a message of type 20.
        assertEquals(20, chat.getChatAdapter().getMessage(0).msgType);
        send(chat, "good game");
        // Sending must add a second row, and that row must reach the SENT state.
        Screens.waitFor(() -> chat.getChatAdapter().getItemCount() == 2
                && chat.getChatAdapter().getMessage(1).msgSentState == Message.SentStatus.SENT, 3000);
    }

    @Test
    public void aTemporaryChatPastItsDayRefusesToSendWithItsToast() throws Exception {
        BackendClient me = BackendClient.register("google:temp-chat-over", "Tara", "IN");
        BackendClient bob = BackendClient.register("google:temp-chat-over-bob", "Bob", "US");
        Activity main = SignedIn.launch(me);
        // The stored chat as it is a day after the match.
        DBUtils.getInstance(Ready.Companion.getInstance()).getDaoSession().getTempConversationDao()
                .insert(new TempConversation(bob.userId, System.currentTimeMillis() - 1000));

        // The stored expiry is one second in the past, so this chat counts as expired.
        ChatActivity chat = SignedIn.chat(main, bob.userId);
        send(chat, "still here?");
        Screens.idle(500);
        // The refusal shows the GameOverDialog_AddFried text as a toast and adds no row to the
        // chat.
        assertEquals(SignedIn.text(R.string.GameOverDialog_AddFried), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.getChatAdapter().getItemCount());
    }
}
