/*
 * Robolectric tests of how the app handles incoming instant messages. The first test runs end to
 * end against the backend. One registered account invites another to a game, and the invite dialog
 * pops up on the main screen. Accepting it starts GameActivity, and posting both scores makes the
 * task dot and the home coin label follow the server balance. The second test builds one message
 * for each custom message class with message(), pushes it through the app's RongMessagedispatcher
 * and checks that listeners heard it and that local state was stored.
 */
package com.evmevex.ready.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evmevex.ready.BackendClient;
import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.SignedIn;
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil;
import com.evmevex.ready.chat.MessageSystem;
import com.evmevex.ready.doings.message.MessageDoings;
import com.evmevex.ready.game.GameActivity;
import com.evmevex.ready.game.GameInviteDialog;
import com.evmevex.ready.jsonbean.MessageGameState;
import com.evmevex.ready.rongcloud.messages.ReadyMessage;
import com.evmevex.ready.rongcloud.messages.receive.AwardPoolCountdown;
import com.evmevex.ready.rongcloud.messages.receive.AwardPoolHorseRace;
import com.evmevex.ready.rongcloud.messages.receive.MessageAwardPoolStart;
import com.evmevex.ready.rongcloud.messages.receive.MessageBalanceUpdate;
import com.evmevex.ready.rongcloud.messages.receive.MessageDanmu;
import com.evmevex.ready.rongcloud.messages.receive.MessageOnlineState;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendAdd;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendAgree;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendRemove;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInviteReject;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageRobotInvite;
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameInviteAccept;
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthed;
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthedRobot;
import com.evmevex.ready.rongcloud.messages.receive.group.MessageGroupJoin;
import com.evmevex.ready.wallet.message.MessageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class IncomingMessagesTest {

    @Test
    public void aFriendsInvitePopsUpOnTheMainScreenAndTheWonGameBringsCoinsAndTheTaskDot() throws Exception {
        // Two accounts are registered and made friends, so bob's invite arrives at me as a
        // friend's invite.
        BackendClient me = BackendClient.register("google:incoming", "Indu", "IN");
        BackendClient bob = BackendClient.register("google:incoming-bob", "Bob", "US");
        SignedIn.befriend(me, bob);
        // External storage is reported as mounted before the main screen is launched, so the game
        // flow that follows sees storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = SignedIn.launch(me);

        // The invite is posted as bob to me alone; the groupId in the response is the key for the
        // local game state read next.
        String groupId = bob.post("/game_invite", "gameId", "1", "toUserIds", "[" + me.userId + "]")
                .getJSONObject("dataInfo").getString("groupId");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameInviteDialog, 3000);
        // State 10 is what an unanswered invite stores for its group; the second test expects the
        // same value for both invite kinds.
        assertEquals(10, MessageGameState.readState(groupId).getState());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_game_invite_accept).performClick();
        // Accepting only starts an activity; the test waits up to 10 s for it and then takes it
        // with Jobs.next().
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        assertEquals(GameActivity.class, Jobs.next().getClass());

        // Bob scores 3 and me 5, so me wins; the task dot then waits for the server's task message
        // after the result.
        bob.post("/game_result", "room", groupId, "token", bob.token, "score", "3");
        me.post("/game_result", "room", groupId, "token", me.token, "score", "5");
        Screens.waitFor(() -> main.findViewById(R.id.iv_task_dot).getVisibility() == View.VISIBLE, 5000);
        // The balance entry under "0" is the coin balance, the same vpType 0 that message() below
        // maps to the coin count.
        long coins = me.post("/query_my_balance").getJSONObject("dataInfo").getLongValue("0");
        // The label is compared only once the local user's coin count equals the server's; it uses
        // US grouping, so 12345 is shown as "12,345".
        Screens.waitFor(() -> Ready.Companion.getInstance().getUser().getCoinCount() == coins, 3000);
        assertEquals(NumberFormat.getInstance(Locale.US).format(coins),
                ((TextView) main.findViewById(R.id.text_home_coin)).getText().toString());
    }

    /**
     * Each class carries a MessageTag whose value is the object name used both to register
     * listeners and to tag the message sent.
     */
    private static final Class<?>[] TYPES = {MessageFriendAdd.class, MessageFriendAgree.class, MessageFriendChat.class,
            MessageFriendRemove.class, MessageGameInvite.class, MessageRobotInvite.class, MessageGameInviteReject.class,
            MessageGameInviteAccept.class, MessageGroupJoin.class, MessageGameMacthed.class, MessageGameMacthedRobot.class,
            MessageBalanceUpdate.class, MessageSystem.class, MessageAwardPoolStart.class, AwardPoolCountdown.class,
            AwardPoolHorseRace.class, com.evmevex.ready.rongcloud.messages.receive.MessageGameState.class, MessageOnlineState.class, MessageTask.class,
            MessageDoings.class, MessageDanmu.class};

    /** The message as the IM client hands it over: content rebuilt from the JSON text the server queued. */
    private static Message message(Class<?> type, String name) throws Exception {
        // One timestamp drives st, triggerTime (a second earlier) and targetTime (a minute later),
        // so time-windowed messages count as current.
        long now = System.currentTimeMillis();
        // A single body carries every field any of the classes reads; groupId embeds the tag, so
        // each type gets its own group, such as "g-READY:GameInvite".
        JSONObject json = JSONObject.parseObject("{\"fromUserId\":\"10042\",\"userId\":\"10042\",\"message\":\"hi\","
                + "\"groupId\":\"g-" + name + "\",\"groupType\":1,\"gameId\":1,\"gameName\":\"Tap Duel\",\"userType\":1,"
                + "\"extern\":{\"name\":\"Bob\",\"avatar\":\"a.png\",\"messageType\":1},"
                + "\"users\":[{\"userId\":\"10042\",\"nickName\":\"Bob\"}],\"reasonType\":1,"
                + "\"balance\":[{\"vpType\":0,\"currentVpBalance\":777},{\"vpType\":1,\"currentVpBalance\":9}],"
                + "\"aptId\":5,\"apId\":1,\"head\":true,\"online\":true,\"gameRoomId\":\"g1\",\"gameState\":100,"
                + "\"activityId\":101,\"taskId\":1,\"title\":\"{}\",\"content\":\"{}\",\"template\":1}");
        json.put("type", name);
        json.put("st", now);
        json.put("triggerTime", now - 1000);
        json.put("targetTime", now + 60000);
        // MessageTask reads "message" as a nested JSON string, and MessageDanmu expects a numeric
        // "type" instead of the tag name.
        if (type == MessageTask.class) json.put("message", "{\"type\":1,\"taskId\":1}");
        if (type == MessageDanmu.class) json.put("type", 1);
        // Content is built through the byte[] constructor, the same path used when the JSON text
        // arrives from the server.
        ReadyMessage content = (ReadyMessage) type.getConstructor(byte[].class)
                .newInstance(json.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The sender 10042 differs from the local user 10001, so every message counts as coming
        // from someone else.
        Message m = Message.obtain("10042", Conversation.ConversationType.PRIVATE, content);
        m.setObjectName(name);
        return m;
    }

    @Test
    public void eachCustomMessageReachesTheListenersOfItsNameAndItsHandlerKeepsItsState() throws Exception {
        // The running task list reports MainActivity on top, which is the foreground state the
        // handlers see while this test dispatches.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "com.evmevex.ready.home.ui.MainActivity");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Ready.Companion.getInstance().getUser().setUserId("10001");
        RongMessagedispatcher dispatcher = Ready.Companion.getInstance().getRongMessageDispatcher();
        List<String> heard = new ArrayList<>(), sent = new ArrayList<>();
        for (Class<?> type : TYPES) {
            String name = type.getAnnotation(MessageTag.class).value();
            // Each listener records "tag=objectName", so heard can be compared entry by entry and
            // in order with sent.
            dispatcher.registerListener(name, m -> heard.add(name + "=" + m.getObjectName()));
        }
        for (Class<?> type : TYPES) {
            String name = type.getAnnotation(MessageTag.class).value();
            sent.add(name + "=" + name);
            // Messages go through one at a time with a 50 ms idle after each, which keeps heard in
            // the same order as sent.
            dispatcher.sendMessage(dispatcher.obtainMessage(0, message(type, name)));
            Screens.idle(50);
        }
        Screens.idle(300);

        // The test expects balance-update and award-pool-start messages not to reach listeners;
        // the balance effect is checked through the user's counts instead.
        sent.remove("READY:BalanceUpdate=READY:BalanceUpdate");
        sent.remove("READY:AwardPool:Start=READY:AwardPool:Start");
        assertEquals(sent, heard);
        // From the balance array, vpType 0 gives 777 coins and vpType 1 gives 9 diamonds.
        assertEquals(777, Ready.Companion.getInstance().getUser().getCoinCount());
        assertEquals(9, Ready.Companion.getInstance().getUser().getDiamondCount());
        // The friend-add message leaves exactly one unread friend application.
        assertEquals(1, ApplyFriendDBUtil.Companion.getUnreadCount());
        assertEquals(10, MessageGameState.readState("g-READY:GameInvite").getState());
        assertEquals(10, MessageGameState.readState("g-READY:RobotGameInvite").getState());
        // Match and robot-match messages store state 4 for their groups, while both invite kinds
        // store 10.
        assertEquals(4, MessageGameState.readState("g-READY:GroupMatchSuccess").getState());
        assertEquals(4, MessageGameState.readState("g-READY:GroupMatchRobot").getState());
        // Exactly one notification is expected from the whole run of 21 messages.
        assertTrue(shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size() == 1);
    }
}
