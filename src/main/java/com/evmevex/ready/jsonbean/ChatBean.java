/*
 * Builds the view model for one chat row from instant-messaging Message objects: onRecChatMessage
 * handles text, voice, GIF and tip messages, onRecGameInvite handles game invitations, and autoTip
 * makes a local tip row. Each factory copies fields from the message content, picks msgType from
 * the ADAPTER_UI_TYPE constants, and fills the avatar only when the current user is the sender.
 * Invite rows also get a one-minute countdown and a MessageGameState keyed by the game group id.
 */
package com.evmevex.ready.jsonbean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat;
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite;

import io.rong.imlib.model.Message;

public class ChatBean {
    public String gameGroupId;
    public int gameId;
    public long gameInviteCountDown;
    public MessageGameState gameMsgState; //用在邀请
    public boolean isRobotInivte; //用于标记是robot 邀请


    public String fromUid;
    public String toUid;
    public String fromName;
    public String fromAvatar;
    public String gameName;
    public String gameIcon;
    /**
     * Defaults to SENDING; only the normal-message branch of onRecChatMessage overwrites it with
     * the message's real status.
     */
    public Message.SentStatus msgSentState = Message.SentStatus.SENDING;
    public String msgContent;
    public int msgType;         //用于标记消息类型
    public int msgId;           //消息id
    public Long msgTime;
    public String voiceFile;
    public int voiceDuration;
    public int voiceHasPlay;
    public int gifWidth;
    public int gifHeight;
    public String gifUrl;
    public static final long ONE_MIN = 60 * 1000L;
    /**
     * msgType values: 1 to 5 for content kinds, 10 to 12 for tip rows, 20 for game invites.
     * Incoming chat messages keep their messageType as-is, so the sender's numbering has to match
     * these.
     */
    public static final int ADAPTER_UI_TYPE_TEXT = 1, ADAPTER_UI_TYPE_PIC = 2, ADAPTER_UI_TYPE_VOICE = 3, ADAPTER_UI_TYPE_GIF = 4, ADAPTER_UI_TYPE_EMOTION = 5, ADAPTER_UI_TYPE_TIP_NEW_FRIEND = 10, ADAPTER_UI_TYPE_TIP_NO_FRIEND = 11, ADAPTER_UI_TYPE_TIP_AGREE = 12, ADAPTER_UI_TYPE_GAME = 20;

    /**
     * Compares the sender id with the logged-in user's id; TextUtils.equals treats two nulls as
     * equal, so a row with no fromUid counts as self only if the user id is null too.
     */
    public boolean isSelf() {
        return TextUtils.equals(fromUid, Ready.Companion.getInstance().getUser().getUserId());
    }

    public static ChatBean onRecChatMessage(Message msg) {
        MessageFriendChat msgData = (MessageFriendChat) msg.getContent();
        ChatBean msgBean = new ChatBean();
        msgBean.msgTime = msgData.st;
        // A positive tipType marks a system tip: 1 maps to new-friend, 2 to no-friend, and any
        // other positive value leaves msgType 0; sender, content and id are not copied.
        if (msgData.tipType > 0) {
            switch (msgData.tipType) {
                case 1:
                    msgBean.msgType = ADAPTER_UI_TYPE_TIP_NEW_FRIEND;
                    break;
                case 2:
                    msgBean.msgType = ADAPTER_UI_TYPE_TIP_NO_FRIEND;
                    break;
            }
        } else {
            msgBean.fromUid = msgData.fromUserId;
            msgBean.fromName = msgData.name;
            msgBean.msgType = msgData.messageType;
            msgBean.msgContent = msgData.message;
            msgBean.msgId = msg.getMessageId();
            msgBean.msgSentState = msg.getSentStatus();
            // Voice rows copy the duration; GIF rows parse msgContent as JSON into width, height
            // and URL, and a failed parse leaves those at 0 and null.
            switch (msgBean.msgType) {
                case ADAPTER_UI_TYPE_VOICE:
                    msgBean.voiceDuration = msgData.voiceDuration;
                    break;
                case ADAPTER_UI_TYPE_GIF:
                    try {
                        GifBean gifBean = JSON.parseObject(msgBean.msgContent, GifBean.class);
                        msgBean.gifHeight = gifBean.height;
                        msgBean.gifWidth = gifBean.width;
                        msgBean.gifUrl = gifBean.nanoGifUrl;
                    } catch (Exception e) {
                        // malformed gif content: keep the message without gif info
                    }
                    break;
                default:
                    break;
            }
            // Only the user's own messages get an avatar here; others' stay null.
            if (msgBean.isSelf()) {
                msgBean.fromAvatar = Ready.Companion.getInstance().getUser().getHeadPic();
            }
        }
        return msgBean;
    }

    public static ChatBean onRecGameInvite(Message imMsg, boolean isFirst) {
        MessageGameInvite msg = (MessageGameInvite) imMsg.getContent();
        ChatBean msgBean = new ChatBean();
        msgBean.fromUid = msg.fromUserId;
        msgBean.fromName = msg.name;
        msgBean.msgTime = msg.st;
        msgBean.msgId = imMsg.getMessageId();
        msgBean.msgType = ChatBean.ADAPTER_UI_TYPE_GAME;
        msgBean.gameId = msg.gameId;
        msgBean.gameGroupId = msg.groupId;
        // The countdown ends one minute after the send time, but a send time ahead of the local
        // clock is replaced by now. Example: msgTime 1000 with now 5000 gives 61000.
        if (msgBean.msgTime > System.currentTimeMillis()) {
            msgBean.gameInviteCountDown = System.currentTimeMillis() + ONE_MIN;
        } else {
            msgBean.gameInviteCountDown = msgBean.msgTime + ONE_MIN;
        }
        // The first time an invite is built a fresh state 0 is stored for its group id; later
        // builds read the stored state back.
        if (isFirst) {
            msgBean.gameMsgState = new MessageGameState(msgBean.gameGroupId, 0);
            MessageGameState.insert(msgBean.gameMsgState);
        } else {
            msgBean.gameMsgState = MessageGameState.readState(msgBean.gameGroupId);
        }
        // Name and icon come from the game cache; a game missing from it leaves both null.
        Game game = CacheGame.Companion.getGame(msgBean.gameId);
        if (game != null) {
            msgBean.gameName = game.getNameByCode();
            msgBean.gameIcon = game.getIcon();
        }
        if (msgBean.isSelf()) {
            msgBean.fromAvatar = Ready.Companion.getInstance().getUser().getHeadPic();
        }
        msgBean.isRobotInivte = msg.robotInvite;
        return msgBean;
    }

    /**
     * Creates a local tip row stamped with the current time and addressed to toUserId, with no
     * sender.
     */
    public static ChatBean autoTip(int msgType, String toUserId) {
        ChatBean msgBean = new ChatBean();
        msgBean.msgType = msgType;
        msgBean.msgTime = System.currentTimeMillis();
        msgBean.toUid = toUserId;
        return msgBean;
    }
}
