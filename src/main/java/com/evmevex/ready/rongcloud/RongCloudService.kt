/*
 * Wraps the RongCloud IM client for the app. initRongCloud registers push, points the client at
 * its servers, initializes it with an app key, registers the custom message classes and installs a
 * listener that passes ReadyMessage content to the app's rongMessageDispatcher. connect must run
 * after that initialization: it opens the session with a token and watches the connection status,
 * logging the user out when another client takes over the session. The remaining methods are thin
 * calls on the RongIMClient singleton, mostly for private conversations: listing, clearing unread
 * state, fetching history, inserting messages locally and deleting. The class keeps no fields;
 * shared state lives in the RongIMClient singleton and the Ready instance.
 */
package com.evmevex.ready.rongcloud

import android.app.Application
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.requets.RequestRongToken
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.MessageSystem
import com.evmevex.ready.doings.message.MessageDoings
import com.evmevex.ready.rongcloud.messages.ReadyMessage
import com.evmevex.ready.rongcloud.messages.receive.AwardPoolCountdown
import com.evmevex.ready.rongcloud.messages.receive.AwardPoolHorseRace
import com.evmevex.ready.rongcloud.messages.receive.MessageAwardPoolStart
import com.evmevex.ready.rongcloud.messages.receive.MessageBalanceUpdate
import com.evmevex.ready.rongcloud.messages.receive.MessageDanmu
import com.evmevex.ready.rongcloud.messages.receive.MessageGameState
import com.evmevex.ready.rongcloud.messages.receive.MessageOnlineState
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendAdd
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendAgree
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendRemove
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInviteReject
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageRobotInvite
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameInviteAccept
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthed
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthedRobot
import com.evmevex.ready.rongcloud.messages.receive.group.MessageGroupJoin
import com.evmevex.ready.rongcloud.messages.send.MessageSwicthGame
import com.evmevex.ready.wallet.message.MessageTask

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import io.rong.push.RongPushClient
import io.rong.push.common.RongException

class RongCloudService {

    /**
     * 初始化融云
     * @param ctx : 用来初始化融云
     */
    fun initRongCloud(ctx: Application) {
        // 以下配置用于谷歌推送
        try {
            // FCM registration comes first and its RongException is caught and logged, so a push
            // setup failure does not stop the IM client from being initialized below.
            RongPushClient.registerFCM(ctx.applicationContext)
            Logger.logError("xzy_log", "FCM初始化成功")
        } catch (e: RongException) {
            Logger.logInfoWithTag("xzy_log", "FCM初始化失败............." + e.message + "......." + e.errorCode)
            e.printStackTrace()
        }
        if (!TextUtils.isEmpty("navsg01-glb.ronghub.com")) {
            // Runs before init, so these hosts are already set when the client starts.
            RongIMClient.setServerInfo("navsg01-glb.ronghub.com", "up.qbox.me")
        }
        // 初始化RongCloud
        RongIMClient.init(ctx.applicationContext, "YOUR_RONG_APP_KEY")
        // 注册消息类型
        registerMessageTypes()

        // 设置消息接收监听
        RongIMClient.setOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageListener {
            // i is the number of messages still waiting to be pulled; every path of this method
            // returns false.
            override fun onReceived(message: Message, i: Int): Boolean {
                logMessage("收到融云消息" + JSON.toJSONString(message) + " 还有剩余未拉取数量=" + i)

                // A message without content is dropped before the type check, so nothing is
                // dispatched for it.
                if (message.content == null) {
                    return false
                }

                // Only ReadyMessage content is forwarded; any other content is logged above and
                // then ignored.
                when (message.content) {
                    is ReadyMessage -> {
                        // The conversation targetId is checked as the sender, and a blocked id
                        // stops the message before dispatch.
                        if (isUidBlocked(message.targetId)) {
                            //   不接受 黑名单内的消息
                            return false
                        }
                        // The whole Message, not just its content, is wrapped with what code 0 and
                        // queued on the dispatcher, so handling happens when the dispatcher
                        // processes its queue rather than inside this SDK callback; if the Ready
                        // instance or its dispatcher is null, the ?. chain skips the dispatch.
                        Ready.getInstance()?.rongMessageDispatcher?.sendMessage(
                            Ready.getInstance()?.rongMessageDispatcher?.obtainMessage(0, message)
                        )
                    }
                }

                return false
            }
        })
    }

    /**
     * Called from initRongCloud right after init; every new message content class needs its own
     * registration line here.
     */
    private fun registerMessageTypes() {
        RongIMClient.registerMessageType(TextMessage::class.java)
        RongIMClient.registerMessageType(MessageFriendAdd::class.java)
        RongIMClient.registerMessageType(MessageFriendAgree::class.java)
        RongIMClient.registerMessageType(MessageFriendChat::class.java)
        RongIMClient.registerMessageType(MessageGameInvite::class.java)
        RongIMClient.registerMessageType(MessageGroupJoin::class.java)
        RongIMClient.registerMessageType(MessageGameInviteReject::class.java)
        RongIMClient.registerMessageType(MessageGameMacthed::class.java)
        RongIMClient.registerMessageType(MessageDanmu::class.java)
        RongIMClient.registerMessageType(MessageGameMacthedRobot::class.java)
        RongIMClient.registerMessageType(MessageTask::class.java)
        RongIMClient.registerMessageType(MessageSwicthGame::class.java)
        RongIMClient.registerMessageType(MessageSystem::class.java)
        RongIMClient.registerMessageType(MessageGameState::class.java)
        RongIMClient.registerMessageType(MessageOnlineState::class.java)
        RongIMClient.registerMessageType(MessageBalanceUpdate::class.java)
        RongIMClient.registerMessageType(MessageGameInviteAccept::class.java)
        RongIMClient.registerMessageType(MessageFriendRemove::class.java)
        RongIMClient.registerMessageType(MessageDoings::class.java)
        RongIMClient.registerMessageType(AwardPoolCountdown::class.java)
        RongIMClient.registerMessageType(AwardPoolHorseRace::class.java)
        RongIMClient.registerMessageType(MessageRobotInvite::class.java)
        RongIMClient.registerMessageType(MessageAwardPoolStart::class.java)
    }

    /**
     * The token is passed to the SDK as given; the three callbacks only log, except for an
     * incorrect token, where a RequestRongToken is constructed, and this method makes no second
     * connect attempt.
     */
    fun connect(token: String) {
        val client = RongIMClient.getInstance()
        // Logged before connect runs, so the id shown is whatever the client held from any earlier
        // session.
        Logger.logError("xzy_log", "connectRongIm:" + client.currentUserId)
        RongIMClient.connect(token, object : RongIMClient.ConnectCallback() {

            override fun onTokenIncorrect() {
                logMessage("onTokenIncorrect")
                RequestRongToken()
            }

            override fun onSuccess(s: String?) {
                onSuccessLog(s)
            }

            private fun onSuccessLog(text: String?) {
                logMessage("onSuccess " + text)
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
                logMessage("onError " + e)
            }
        })
        // 监听连接状态，被其他端踢下线时提示重新登录
        RongIMClient.setConnectionStatusListener(object : RongIMClient.ConnectionStatusListener {
            override fun onChanged(status: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
                Logger.log(status.value.toString() + " --- " + status.message)
                when (status) {
                    // The toast and Ready.logout are posted to the dispatcher instead of running
                    // in the listener; if the dispatcher is null the kick goes unhandled, and all
                    // other statuses are only logged above.
                    RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                        Ready.getInstance()?.rongMessageDispatcher?.post {
                            ToastUtil.show(R.string.AllPage_SignInAgain)
                            Ready.logout()
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    fun logout2() {
        val client = RongIMClient.getInstance()
        client.logout()
        // Logged after logout, so it shows the id the client reports once the session has ended.
        Logger.logError("xzy_log", "logout:" + client.currentUserId)
    }


    private fun logMessage(text: String) {
        Logger.logError("RongCloudService", text)
    }

    fun joinChatRoom2(groupId: String, callBack: RongIMClient.OperationCallback) {
        // The 0 is the number of earlier chat-room messages requested when joining; the outcome
        // goes to callBack.
        RongIMClient.getInstance().joinChatRoom(groupId, 0, callBack)
    }



    fun sendMessage2(readyMessage: ReadyMessage) {
        // Built as the user id, a dash and the current time in milliseconds, e.g. user 42 at time
        // 1234 gives "42-1234"; with no user, toString on the null id gives "null-1234".
        val messageId = Ready.getInstance()?.user?.userId.toString() + "-" + System.currentTimeMillis()
        // The string above is passed as the first argument of Message.obtain for a PRIVATE
        // conversation carrying readyMessage.
        val data =
            Message.obtain(messageId, Conversation.ConversationType.PRIVATE, readyMessage)
        RongIMClient.getInstance()
            .sendMessage(data, null, null, object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message?) {
                }

                override fun onSuccess(message: Message?) {
                }

                override fun onError(message: Message?, code: RongIMClient.ErrorCode?) {
                }

            })
    }

    fun fetchConversations(callback: RongIMClient.ResultCallback<List<Conversation>>) {
        val client = RongIMClient.getInstance()
        // When the client's user differs from the app's user, the method returns without calling
        // the callback, so callers must not wait on it to proceed.
        if (client.currentUserId != Ready.getInstance()?.user?.userId) {
            return
        }
        // Only private and system conversations are listed.
        val type =
            arrayOf(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM)

        RongIMClient.getInstance().getConversationList(callback, *type)
    }

    fun clearUnread(uid: String?) {
        // A null or empty uid returns before any SDK call, and no log line is written.
        if (TextUtils.isEmpty(uid)) {
            return
        }
        // The result is only logged; callers get no signal that the unread state was cleared.
        RongIMClient.getInstance().clearMessagesUnreadStatus(
            Conversation.ConversationType.PRIVATE,
            uid,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(result: Boolean?) {
                    logSuccess(result)
                }

                private fun logSuccess(result: Boolean?) {
                    Logger.log("RongCloudService clearConversationUnread $uid onSuccess")
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                    Logger.log("RongCloudService clearConversationUnread $uid onError $code")
                }
            })
    }

    fun loadHistory(
        uid: String,
        timestamp: Int,
        callback: RongIMClient.ResultCallback<MutableList<Message>>
    ) {

        // At most 20 messages come back per call, and the int argument is handed straight to
        // getHistoryMessages without checks.
        RongIMClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.PRIVATE,
            uid,
            timestamp,
            20, callback
        )
    }

    fun insertOutgoing(
        toUid: String,
        message: ReadyMessage,
        callback: RongIMClient.ResultCallback<Message>
    ) {
        val messageId = Ready.getInstance()?.user?.userId.toString() + "-" + System.currentTimeMillis()
        // Written into the private conversation with toUid already marked SENT; the callback
        // receives the stored Message.
        RongIMClient.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            toUid,
            Message.SentStatus.SENT,
            message,
            callback
        )
    }

    fun insertIncoming(fromUid: String, message: ReadyMessage, callback: RongIMClient.ResultCallback<Message>) {
        // fromUid is passed both as the conversation target and as the sender, and
        // ReceivedStatus(0) stores it with no status flags set.
        RongIMClient.getInstance().insertIncomingMessage(
            Conversation.ConversationType.PRIVATE, fromUid, fromUid,
            Message.ReceivedStatus(0),
            message,
            callback
        )
    }



    /**
     * Removes the list entry, then clears the stored messages; both requests go out back to back
     * without waiting, and each shows its own toast with the result or error code.
     */
    fun deleteConversation(userId: String?) {
        // 单聊会话
        removeConversation2(userId, Conversation.ConversationType.PRIVATE)
        RongIMClient.getInstance().clearMessages(
            Conversation.ConversationType.PRIVATE,
            userId,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(result: Boolean?) {
                    showSuccess(result)
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                    ToastUtil.showText("删除融云会话【$userId】 error : $code")
                }

                private fun showSuccess(result: Boolean?) {
                    ToastUtil.showText("删除融云会话【$userId】 success : $result")
                }
            })
    }

    /**
     * Only removes the conversation entry for the given type; its messages stay unless cleared as
     * deleteConversation does.
     */
    fun removeConversation2(userId: String?, type: Conversation.ConversationType) {
        RongIMClient.getInstance().removeConversation(
            type,
            userId,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(result: Boolean?) {
                    showSuccess(result)
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                    ToastUtil.showText("删除融云会话【$userId】 error : $code")
                }

                private fun showSuccess(result: Boolean?) {
                    ToastUtil.showText("删除融云会话【$userId】 success : $result")
                }
            })
    }

    fun onConversationRemoved(id: String?) {
    }

    fun onConversationCleared(id: String?) {
    }

    /**
     * Consulted by the receive listener with each ReadyMessage's targetId; a true result drops
     * that message before dispatch.
     */
    fun isUidBlocked(uid: String): Boolean {
        return false
    }

    companion object
}
