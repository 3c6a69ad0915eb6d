/*
 * Checks the app's local tables directly, with no screens, all for logged-in user 10001. The steps
 * cover stranger chat expiry, friend applications and their read and pass flags, saved friends,
 * chat read states and game states. Each step writes through one util and reads the result back.
 */
package com.evmevex.ready.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil;
import com.evmevex.ready.base.dbUtils.FriendsDataBaseUtil;
import com.evmevex.ready.base.dbUtils.IMChatStateDBUtils;
import com.evmevex.ready.base.utils.TempConversationUtil;
import com.evmevex.ready.jsonbean.FriendApplyBean;
import com.evmevex.ready.jsonbean.FrendsBean;
import com.evmevex.ready.jsonbean.IMChatState;
import com.evmevex.ready.jsonbean.MessageGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

    @Test
    public void theTablesKeepWhatTheServicesStoreAndATemporaryChatLastsADayForEachStranger() {
        // The apply list and friend queries below are filtered by this login user id.
        Ready.Companion.getInstance().getUser().setUserId("10001");
        TempConversationUtil.Companion tc = TempConversationUtil.Companion;
        long before = System.currentTimeMillis();
        tc.insertTempConversation("201");
        tc.insertTempConversation("202");
        long first = tc.getExpiredTime("201");
        // Expiry is the insert time plus 24 h, so an insert at T ms gives T + 86,400,000, checked
        // between the clock readings before and after.
        assertTrue(first >= before + 24 * 3600 * 1000L && first <= System.currentTimeMillis() + 24 * 3600 * 1000L);
        assertTrue(tc.getExpiredTime("202") >= first);
        // Inserting a stranger that is already present keeps the first expiry rather than
        // extending it.
        tc.insertTempConversation("201");
        assertEquals(first, (long) tc.getExpiredTime("201"));
        tc.deleteTempConversation("201");
        // Deleting one stranger leaves nothing for that id (null) and does not touch the other
        // row.
        assertNull(tc.getExpiredTime("201"));
        assertTrue(tc.getExpiredTime("202") >= first);

        // The application from 301 to 10001 is stored unread, which makes the unread count 1.
        ApplyFriendDBUtil.Companion.insertApply(new FriendApplyBean(null, "301", "10001", "Ann", "a.png", 0, 0, "hi", 0, before));
        assertEquals(1, ApplyFriendDBUtil.Companion.getUnreadCount());
        ApplyFriendDBUtil.Companion.markAllRead();
        assertEquals(0, ApplyFriendDBUtil.Companion.getUnreadCount());
        // Passing an application is recorded as isPass 1 on its row.
        ApplyFriendDBUtil.Companion.passApply("301");
        assertEquals(1, ApplyFriendDBUtil.Companion.getApplyList("10001").get(0).getIsPass());

        // The friend is parsed with a nested user, then given an id and loginUserId 10001 so that
        // getFriends("10001") finds it.
        FrendsBean friend = JSON.parseObject("{\"userId\":\"401\",\"user\":{\"userId\":\"401\",\"nickName\":\"Zed\"}}", FrendsBean.class);
        friend.setId(401L);
        friend.setLoginUserId(10001);
        FriendsDataBaseUtil.Companion.saveFriend(friend);
        assertEquals("Zed", FriendsDataBaseUtil.Companion.getFriends("10001").get(0).getUser().nickName);
        FriendsDataBaseUtil.Companion.deleteFriend("401");
        assertFalse(FriendsDataBaseUtil.Companion.hasFriend("401"));

        IMChatStateDBUtils states = new IMChatStateDBUtils(RuntimeEnvironment.getApplication());
        states.insert(new IMChatState(9000007L, false));
        IMChatState heard = states.findById(9000007);
        heard.setReadState(true);
        states.update(heard);
        // A new util instance reads the row back, which shows the update was stored and not only
        // held in the first instance.
        assertTrue(new IMChatStateDBUtils(RuntimeEnvironment.getApplication()).findById(9000007).isReadState());

        MessageGameState.insert(new MessageGameState("local-g9", 10));
        // The test expects setState on the row returned by readState to be stored, since a fresh
        // readState returns 12.
        MessageGameState.readState("local-g9").setState(12);
        assertEquals(12, MessageGameState.readState("local-g9").getState());
    }
}
