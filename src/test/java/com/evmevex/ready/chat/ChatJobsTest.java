/*
 * Robolectric tests of the chat screen run against the backend with registered accounts. They
 * cover history paging, drafts, text with throttled sends and retry, emoji, GIFs and game
 * emotions, and voice recording and playback. They also cover delivery to the conversation list
 * and notifications, friendship changes, and game invites with their results. Results are checked
 * both in the chat adapter rows and in the other account's server inbox, which lastText searches.
 */
package com.evmevex.ready.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Screens;
import com.evmevex.ready.GameTests;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.chat.adapter.ImChatAdapter2;
import com.evmevex.ready.chat.utils.MediaManager;
import com.evmevex.ready.game.GameActivity;
import com.evmevex.ready.game.GameResultDialog2;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Scans the whole inbox and keeps overwriting, so it returns the content of the last message
     * with that object name, or null if there is none.
     */
    private static String lastText(JSONArray inbox, String objectName) {
        String text = null;
        for (int i = 0; i < inbox.size(); i++) {
            JSONObject m = inbox.getJSONObject(i);
            if (objectName.equals(m.getString("objectName"))) text = m.getString("content");
        }
        return text;
    }

    /**
     * Types the text and taps send, then idles 300 ms so the send and any toast are done before
     * the caller checks.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_chat)).setText(text);
        chat.findViewById(R.id.img_send_chat).performClick();
        Screens.idle(300);
    }

    /** The pull of the chat list: SwipeRefreshLayout shows its spinner and tells its listener. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is private, so it is read by reflection; the spinner is turned on
        // first so the test can check that loading turns it off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void aConversationRowOpensTheChatWithItsHistoryFriendBarDraftAndOlderMessages() throws Exception {
        BackendClient me = BackendClient.register("google:chat-history", "Hema", "IN");
        BackendClient bob = BackendClient.register("google:chat-history-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        // Twenty-five messages are more than the 20 rows the chat loads first, so pulling has
        // older history to fetch.
        for (int i = 1; i <= 25; i++) {
            bob.post("/friend_message", "friend_user", me.userId, "message", "line " + i, "message_type", "text");
        }
        Activity main = SignedIn.launch(me);
        RecyclerView news = SignedIn.messagesTab(main);
        Screens.waitFor(() -> news.getAdapter().getItemCount() == 2, 3000);

        GameTests.row(news, 0).performClick();
        ChatActivity chat = (ChatActivity) Jobs.next();
        ImChatAdapter2 rows = chat.getChatAdapter();
        Screens.waitFor(() -> rows.getItemCount() == 20, 3000);
        assertEquals("line 25", rows.getMessage(19).msgContent);
        Screens.waitFor(() -> "Bob".contentEquals(((TextView) chat.findViewById(R.id.text_chat_title)).getText()), 3000);
        // The floating friendship bar stays hidden for a friend; the friendship test below shows
        // it visible for a stranger.
        assertEquals(View.GONE, chat.findViewById(R.id.cl_chat_float_friend_ship).getVisibility());

        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipe_chat);
        pull(swipe);
        Screens.waitFor(() -> rows.getItemCount() == 25, 3000);
        assertEquals("line 1", rows.getMessage(0).msgContent);
        assertFalse(swipe.isRefreshing());

        ((EditText) chat.findViewById(R.id.edit_chat)).setText("see you");
        // Text left in the field when leaving is kept as a draft and put back when the same
        // conversation is opened again.
        chat.onBackPressed();
        Screens.idle(200);
        GameTests.row(news, 0).performClick();
        ChatActivity again = (ChatActivity) Jobs.next();
        Screens.waitFor(() -> "see you".contentEquals(((EditText) again.findViewById(R.id.edit_chat)).getText()), 3000);
    }

    @Test
    public void textIsSentAndAFailedSendShowsItsMarkAndIsSentAgainOnRetry() throws Exception {
        BackendClient me = BackendClient.register("google:chat-text", "Tara", "IN");
        BackendClient bob = BackendClient.register("google:chat-text-bob", "Bob", "US");
        ChatActivity chat = SignedIn.chat(SignedIn.launch(me), bob.userId);
        ImChatAdapter2 rows = chat.getChatAdapter();

        // Text of spaces only is refused with a toast and adds no row.
        send(chat, "   ");
        assertEquals(SignedIn.text(R.string.WorldCallPage_ContentNoNull), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getItemCount());

        // Four quick sends trip the rate limit: the fourth gets the speak-too-often toast and a
        // failed mark, and only "hi 3" reaches bob's inbox as the last message.
        for (int i = 1; i <= 4; i++) send(chat, "hi " + i);
        Screens.waitFor(() -> rows.getItemCount() == 4 && rows.getMessage(3).msgSentState != io.rong.imlib.model.Message.SentStatus.SENT, 3000);
        assertEquals(SignedIn.text(R.string.Temporary_SpeakFrequently), ShadowToast.getTextOfLatestToast());
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        assertEquals(View.GONE, GameTests.row(list, 2).findViewById(R.id.img_chat_sent_state).getVisibility());
        View failed = GameTests.row(list, 3).findViewById(R.id.img_chat_sent_state);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertTrue(lastText(SignedIn.inbox(bob), "READY:FriendCustomMessage").contains("hi 3"));

        // Bob's reply lands after the failed row, so the retry is expected to append a new sixth
        // row with "hi 4" rather than update row 3.
        bob.post("/friend_message", "friend_user", me.userId, "message", "go on", "message_type", "text");
        Screens.waitFor(() -> rows.getItemCount() == 5, 3000);
        assertEquals("go on", rows.getMessage(4).msgContent);
        failed.performClick();
        // Tapping the failed mark opens a confirm dialog; its positive button triggers the resend.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Screens.waitFor(() -> rows.getItemCount() == 6 && rows.getMessage(5).msgSentState == io.rong.imlib.model.Message.SentStatus.SENT, 3000);
        assertEquals("hi 4", rows.getMessage(5).msgContent);
        assertTrue(lastText(SignedIn.inbox(bob), "READY:FriendCustomMessage").contains("hi 4"));
    }

    @Test
    public void emojiGifAndGameEmotionAreSentAndTheGameEmotionPlays() throws Exception {
        BackendClient me = BackendClient.register("google:chat-emoji", "Esha", "IN");
        BackendClient bob = BackendClient.register("google:chat-emoji-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        ChatActivity chat = SignedIn.chat(SignedIn.launch(me), bob.userId);
        ImChatAdapter2 rows = chat.getChatAdapter();

        chat.findViewById(R.id.img_emoji_chat).performClick();
        Screens.idle(300);
        GridView emotions = SignedIn.find(chat.findViewById(R.id.fl_panel_fragment_layout), GridView.class);
        emotions.performItemClick(emotions.getAdapter().getView(0, null, emotions), 0, 0);
        Screens.waitFor(() -> rows.getItemCount() == 1, 3000);
        // Each kind of content has its own msgType: emoji 2, GIF 4 and game emotion 5; bob's inbox
        // carries the same values in extern.messageType.
        assertEquals(2, rows.getMessage(0).msgType);

        chat.findViewById(R.id.img_gif_chat).performClick();
        Screens.waitFor(() -> chat.findViewById(R.id.rv_git_list) != null, 3000);
        RecyclerView gifs = chat.findViewById(R.id.rv_git_list);
        // The GIF list starts with 8 entries, and text typed in the chat field filters it, so
        // "cat" leaves one.
        Screens.waitFor(() -> gifs.getAdapter().getItemCount() == 8, 3000);
        ((EditText) chat.findViewById(R.id.edit_chat)).setText("cat");
        Screens.waitFor(() -> gifs.getAdapter().getItemCount() == 1, 3000);
        SignedIn.find(GameTests.row(gifs, 0), android.widget.ImageView.class).performClick();
        Screens.waitFor(() -> rows.getItemCount() == 2, 3000);
        assertEquals(4, rows.getMessage(1).msgType);

        View gameEmotion = ((android.view.ViewGroup) chat.findViewById(R.id.list_game_emotion)).getChildAt(0);
        gameEmotion.performClick();
        Screens.waitFor(() -> rows.getItemCount() == 3, 3000);
        assertEquals(5, rows.getMessage(2).msgType);
        Screens.idle(300);
        // Sending a game emotion also plays its SVGA animation in the chat.
        assertTrue(((SVGAImageView) chat.findViewById(R.id.img_game_emotion_play)).isAnimating());

        Screens.idle(500);
        JSONArray inbox = SignedIn.inbox(bob);
        // The array is sized for exactly the three custom messages sent in this test.
        int[] types = new int[3];
        int n = 0;
        for (int i = 0; i < inbox.size(); i++) {
            JSONObject m = inbox.getJSONObject(i);
            if ("READY:FriendCustomMessage".equals(m.getString("objectName"))) {
                types[n++] = JSONObject.parseObject(m.getString("content")).getJSONObject("extern").getIntValue("messageType");
            }
        }
        assertEquals("[2, 4, 5]", java.util.Arrays.toString(types));
    }

    @Test
    @Config(shadows = {Microphone.class, Microphone.Recorder.class})
    public void voiceIsRecordedSentPlayedWithProgressAndAHeardMessageStaysRead() throws Exception {
        BackendClient me = BackendClient.register("google:chat-voice", "Vani", "IN");
        BackendClient bob = BackendClient.register("google:chat-voice-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        // Recording needs both the microphone and storage permissions; granting them up front
        // avoids the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 2000 ms duration, so after 1100 ms of playback the progress
        // bar is expected to read 50.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = SignedIn.launch(me);
        ChatActivity chat = SignedIn.chat(main, bob.userId);
        ImChatAdapter2 rows = chat.getChatAdapter();

        chat.findViewById(R.id.img_voice_chat).performClick();
        Screens.idle(300);
        View talk = chat.findViewById(R.id.image_button_voice);
        // A 500 ms hold is refused as too short with a toast and no row; the 2000 ms hold below is
        // sent as msgType 3 with a duration of at least 2000.
        SignedIn.hold(talk, 500);
        assertEquals(SignedIn.text(R.string.WorldCallPage_SpeakTimeTooShort), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getItemCount());

        SignedIn.hold(talk, 2000);
        Screens.waitFor(() -> rows.getItemCount() == 1 && rows.getMessage(0).msgSentState == io.rong.imlib.model.Message.SentStatus.SENT, 3000);
        assertEquals(3, rows.getMessage(0).msgType);
        assertTrue(rows.getMessage(0).voiceDuration >= 2000);
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        GameTests.row(list, 0).findViewById(R.id.fl_chat_voice_my).performClick();
        Screens.idle(1100);
        assertEquals(50, ((ProgressBar) GameTests.row(list, 0).findViewById(R.id.progress_chat_voice_my)).getProgress());
        assertNotNull(lastText(SignedIn.inbox(bob), "READY:FriendCustomMessage"));

        // Bob's voice message gives its length in extern as voice_duration.
        bob.post("/friend_message", "friend_user", me.userId, "message", "I0FNUgp2b2ljZQ==", "message_type", "voice",
                "extern", "{\"voice_duration\":2000}");
        Screens.waitFor(() -> rows.getItemCount() == 2, 3000);
        View heard = GameTests.row(list, 1);
        // An unplayed voice message shows a dot that disappears when it is played; after reopening
        // the chat it stays hidden, so the read state is stored.
        assertEquals(View.VISIBLE, heard.findViewById(R.id.view_chat_voice_read_state_other).getVisibility());
        heard.findViewById(R.id.fl_chat_voice_other).performClick();
        assertEquals(View.GONE, heard.findViewById(R.id.view_chat_voice_read_state_other).getVisibility());
        chat.onBackPressed();
        ChatActivity again = SignedIn.chat(main, bob.userId);
        Screens.waitFor(() -> again.getChatAdapter().getItemCount() == 2, 3000);
        assertEquals(View.GONE, GameTests.row(again.findViewById(R.id.recycler_chat), 1)
                .findViewById(R.id.view_chat_voice_read_state_other).getVisibility());
    }

    @Test
    public void aVoiceClipShorterThanASecondPlaysThrough() throws Exception {
        BackendClient me = BackendClient.register("google:chat-voice-short", "Vani", "IN");
        BackendClient bob = BackendClient.register("google:chat-voice-short-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        // The reported 600 ms duration matches the message, so playback must finish within the
        // 1000 ms idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        ChatActivity chat = SignedIn.chat(SignedIn.launch(me), bob.userId);
        bob.post("/friend_message", "friend_user", me.userId, "message", "I0FNUgp2b2ljZQ==", "message_type", "voice",
                "extern", "{\"voice_duration\":600}");
        Screens.waitFor(() -> chat.getChatAdapter().getItemCount() == 1, 3000);
        View clip = GameTests.row(chat.findViewById(R.id.recycler_chat), 0);

        clip.findViewById(R.id.fl_chat_voice_other).performClick();
        assertTrue(MediaManager.getInstance().isPlaying());
        Screens.idle(1000);
        assertFalse(MediaManager.getInstance().isPlaying());
    }

    @Test
    public void theOtherUsersMessageShowsInTheChatTheConversationListAndInTheBackgroundAsANotification() throws Exception {
        BackendClient me = BackendClient.register("google:chat-receive", "Ravi", "IN");
        BackendClient bob = BackendClient.register("google:chat-receive-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        Activity main = SignedIn.launch(me);
        RecyclerView news = SignedIn.messagesTab(main);

        bob.post("/friend_message", "friend_user", me.userId, "message", "ping", "message_type", "text");
        Screens.waitFor(() -> news.getAdapter().getItemCount() == 2, 3000);
        Screens.idle(600);
        View row = GameTests.row(news, 0);
        assertEquals("ping", ((TextView) row.findViewById(R.id.tv_news_content)).getText().toString());
        // The row shows the text and an unread count of 1, and the test expects the tab badge on
        // the main screen to read "3".
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_news_unread)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_message_dot)).getText().toString());

        row.performClick();
        ChatActivity chat = (ChatActivity) Jobs.next();
        bob.post("/friend_message", "friend_user", me.userId, "message", "pong", "message_type", "text");
        Screens.waitFor(() -> chat.getChatAdapter().getItemCount() == 2, 3000);
        assertEquals("pong", chat.getChatAdapter().getMessage(1).msgContent);

        // With the launcher reported on top, the app counts as being in the background, so the
        // next message is posted as a notification carrying its text.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        bob.post("/friend_message", "friend_user", me.userId, "message", "are you there", "message_type", "text");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1, 3000);
        assertEquals("are you there", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void friendsAreAddedAcceptedAndRemovedFromTheChatWithTheirTips() throws Exception {
        BackendClient me = BackendClient.register("google:chat-friends", "Farah", "IN");
        BackendClient bob = BackendClient.register("google:chat-friends-bob", "Bob", "US");
        BackendClient cy = BackendClient.register("google:chat-friends-cy", "Cy", "US");
        Activity main = SignedIn.launch(me);
        ChatActivity chat = SignedIn.chat(main, bob.userId);
        ImChatAdapter2 rows = chat.getChatAdapter();
        // Bob is not a friend yet, so the floating add-friend bar is shown.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cl_chat_float_friend_ship).getVisibility());

        chat.findViewById(R.id.view_chat_float_add_friend).performClick();
        Screens.idle(300);
        assertEquals(SignedIn.text(R.string.ChatPage_WaitForTheVerification), ShadowToast.getTextOfLatestToast());
        assertNotNull(lastText(SignedIn.inbox(bob), "READY:FriendAdd"));
        // Bob's acceptance adds two rows, one with msgType 10 and a "be friends" tip, and then
        // hides the bar.
        bob.post("/friend_apply_pass", "friend_user", me.userId);
        Screens.waitFor(() -> rows.getItemCount() == 2, 3000);
        assertEquals(10, rows.getMessage(0).msgType);
        assertEquals(SignedIn.text(R.string.ChatPage_BeFriends), rows.getMessage(1).msgContent);
        Screens.waitFor(() -> chat.findViewById(R.id.cl_chat_float_friend_ship).getVisibility() == View.GONE, 3000);

        // When bob removes me, a toast appears, the relation becomes 21, and a message sent
        // afterwards shows as a msgType 11 row.
        bob.post("/friend_sub", "friend_user", me.userId);
        Screens.waitFor(() -> SignedIn.text(R.string.Temporary_DeleteTheOther).equals(ShadowToast.getTextOfLatestToast()), 3000);
        Screens.waitFor(() -> com.evmevex.ready.chat.ChatActivity.Companion.getRelation() == 21, 3000);
        send(chat, "still there?");
        Screens.waitFor(() -> rows.getItemCount() == 3, 3000);
        assertEquals(11, rows.getMessage(2).msgType);

        chat.onBackPressed();
        ChatActivity withCy = SignedIn.chat(main, cy.userId);
        // Cy's application shows the accept bar and a msgType 12 row; accepting it adds the "be
        // friends" tip, and the server then reports relation "2".
        cy.post("/friend_apply", "friend_user", me.userId, "extern", "{\"message\":\"hi\"}");
        Screens.waitFor(() -> withCy.findViewById(R.id.view_chat_float_add_friend_apply).getVisibility() == View.VISIBLE, 3000);
        assertEquals(12, withCy.getChatAdapter().getMessage(0).msgType);
        withCy.findViewById(R.id.view_chat_float_add_friend_apply).performClick();
        Screens.waitFor(() -> withCy.getChatAdapter().getItemCount() == 2
                && SignedIn.text(R.string.ChatPage_BeFriends).equals(withCy.getChatAdapter().getMessage(1).msgContent), 3000);
        assertEquals("2", cy.post("/user_info/" + me.userId).getJSONObject("dataInfo").getString("relation"));
    }

    @Test
    public void aGameInviteIsSentFromThePanelAnsweredFromItsRowAndTheGameResultShowsItsRowAndDialog() throws Exception {
        BackendClient me = BackendClient.register("google:chat-game", "Gita", "IN");
        BackendClient bob = BackendClient.register("google:chat-game-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = SignedIn.launch(me);
        ChatActivity chat = SignedIn.chat(main, bob.userId);
        ImChatAdapter2 rows = chat.getChatAdapter();

        chat.findViewById(R.id.img_game_chat).performClick();
        Screens.idle(300);
        GridView games = SignedIn.find(chat.findViewById(R.id.fl_panel_fragment_layout), GridView.class);
        // The first game in the panel sends an invite row; bob's acceptance moves its state to 11
        // and starts GameActivity.
        games.performItemClick(games.getChildAt(0), 0, 0);
        Screens.waitFor(() -> rows.getItemCount() == 1, 10000);
        String groupId = rows.getMessage(0).gameGroupId;
        int gameId = rows.getMessage(0).gameId;
        assertNotNull(lastText(SignedIn.inbox(bob), "READY:GameInvite"));
        bob.post("/game_invite_accept", "groupId", groupId, "toUserId", me.userId);
        Screens.waitFor(() -> rows.getMessage(0).gameMsgState.getState() == 11, 3000);
        GameActivity game = (GameActivity) Jobs.next();

        bob.post("/game_result", "room", groupId, "token", bob.token, "score", "3");
        JSONObject result = me.post("/game_result", "room", groupId, "token", me.token, "score", "5");
        // The result JSON from the server is handed straight to onGameResult; the scores of 5
        // against 3 show a victory row, and a result dialog follows after a delay.
        game.onGameResult(result.getString("dataInfo"));
        Screens.idle(200);
        ChatActivity after = (ChatActivity) Jobs.next();
        Screens.waitFor(() -> after.getChatAdapter().getItemCount() == 1, 3000);
        RecyclerView list = after.findViewById(R.id.recycler_chat);
        assertEquals(SignedIn.text(R.string.GameOverDialog_Victory),
                ((TextView) GameTests.row(list, 0).findViewById(R.id.cl_chat_game_my).findViewById(R.id.text_chat_game_result)).getText().toString());
        Screens.idle(600);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameResultDialog2);

        // A fresh invite from bob shows accept and reject buttons; rejecting relabels the row as
        // refused and sends a reject message to bob.
        bob.post("/game_invite", "gameId", String.valueOf(gameId), "toUserIds", "[" + me.userId + "]");
        Screens.waitFor(() -> after.getChatAdapter().getItemCount() == 2, 3000);
        View invite = GameTests.row(list, 1);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_chat_game_opretion).getVisibility());
        invite.findViewById(R.id.view_chat_game_reject).performClick();
        Screens.idle(300);
        assertEquals(SignedIn.text(R.string.ChatPage_Refused), ((TextView) GameTests.row(list, 1)
                .findViewById(R.id.cl_chat_game_other).findViewById(R.id.text_chat_game_unavailable)).getText().toString());
        assertNotNull(lastText(SignedIn.inbox(bob), "READY:GameInviteReject"));
    }
}
