/*
 * Routes incoming RongCloud IM messages to app-side effects and to registered listeners, running
 * on the thread whose Looper this Handler was created on. A message arrives in handleMessage and
 * goes to dispatchByObjectName, which drops it unless its content is a ReadyMessage. For some
 * target IDs it first updates the message's received status on the server, then switches on
 * objectName. Each custom objectName has a handler that may update local state, a database,
 * caches, notifications or local broadcasts before dispatchToCallbacks runs. Listeners are kept in
 * callBackMap by objectName through registerListener and unregisterListener, and only get messages
 * whose handler calls dispatchToCallbacks.
 */
package com.evmevex.ready.base

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardGameActivity
import com.evmevex.ready.awardpool.AwardPoolGameActivity
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.cache.CacheUser
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil
import com.evmevex.ready.base.requets.RequestBalannce
import com.evmevex.ready.base.requets.RequestQueryUser
import com.evmevex.ready.base.utils.AppUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.chat.MessageSystem
import com.evmevex.ready.chat.SystemMessageActivity
import com.evmevex.ready.game.GameActivity
import com.evmevex.ready.game.GameInviteDialog
import com.evmevex.ready.game.single.GameSingleActivity
import com.evmevex.ready.home.MainMessageRedLogic
import com.evmevex.ready.home.paygame.PayGameActivity
import com.evmevex.ready.jsonbean.BaseUser
import com.evmevex.ready.jsonbean.FriendApplyBean
import com.evmevex.ready.jsonbean.MessageGameState
import com.evmevex.ready.jsonbean.UserProfile
import com.evmevex.ready.localpush.NotificationUtil
import com.evmevex.ready.localpush.NotifyObject
import com.evmevex.ready.message.search.ui.AddFriendsActivity
import com.evmevex.ready.rongcloud.ReadyNotificationManager
import com.evmevex.ready.rongcloud.messages.ReadyMessage
import com.evmevex.ready.rongcloud.messages.receive.MessageAwardPoolStart
import com.evmevex.ready.rongcloud.messages.receive.MessageBalanceUpdate
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendAdd
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendAgree
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageRobotInvite
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthed
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameMacthedRobot
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * The no-argument Handler constructor binds to the Looper of the constructing thread, so every
 * handler and listener below runs on that thread.
 */
class RongMessagedispatcher : Handler () {

    /**
     * Maps a message objectName to its listeners in registration order; registerListener keeps
     * each list free of duplicates.
     */
    private val callBackMap = HashMap<String, ArrayList<OnRecevieRongMessage>>()


    /**
     * Only what == 0 is handled, and its obj must be a RongCloud Message; any other what value is
     * ignored.
     */
    override fun handleMessage(msg: android.os.Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            0 -> {
                val message = msg?.obj as Message
                dispatchByObjectName(message)
            }
            else -> {
            }
        }
    }

    /**
     * 根据消息名称分发对应的消息
     */
    private fun dispatchByObjectName(message: Message) {
        // The cast result is unused: it only acts as a type check, and any content that is not a
        // ReadyMessage is logged and dropped before any handler or listener sees it.
        try {
            val readyMessage = message.content as ReadyMessage
        } catch (e: Exception) {
            Logger.logInfoWithTag("RongMessagedispatcher", e.message!!)
            return
        }

        var targetId = message.targetId
        // Runs when the sender matches the user ID ChatActivity reports or SystemMessageActivity's
        // ID, and sets received-status flag 1 on the message; the callbacks only log the outcome.
        if (targetId == ChatActivity.getUserId().toString() || targetId == SystemMessageActivity.getUserId()) {
            val status = Message.ReceivedStatus("1".toInt())
            RongIMClient.getInstance().setMessageReceivedStatus(message.messageId, status, object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(p0: Boolean?) {
                    Logger.logInfo("RongMessagedispatcher receRongMessage setMessageReceivedStatus readed onSuccess ${message.messageId} ")
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                    Logger.logInfo("RongMessagedispatcher receRongMessage setMessageReceivedStatus readed onError ${message.messageId}" + " ,code =$p0")
                }
            })
        }

        // Every recognised name returns right after its handler, so the final dispatchToCallbacks
        // call only runs for unrecognised names. Handlers decide for themselves whether to notify
        // listeners, so BalanceUpdate and AwardPool:Start messages never reach listeners.
        when (message.objectName) {
            "READY:BalanceUpdate" -> {
                handleBalanceUpdate(message)
                return
            }
            "READY:FriendAdd" -> {
                handleFriendAdd(message)
                return
            }
            "READY:FriendAgree" -> {
                handleFriendAgree(message)
                return
            }
            "READY:FriendCustomMessage" -> {
                handleFriendCustomMessage(message)
                return
            }
            "READY:GameInvite" -> {
                handleGameInvite(message)
                return
            }
            "READY:GroupMatchRobot" -> {
                handleGroupMatchRobot(message)
                return
            }
            "READY:GroupMatchSuccess" -> {
                handleGroupMatchSuccess(message)
                return
            }
            "READY:RobotGameInvite" -> {
                handleRobotInvite(message)
                return
            }
            "READY:SystemInMail" -> {
                handleSystemInMail(message)
                return
            }
            "READY:AwardPool:Start" -> {
                handleAwardPoolStart(message)
                return
            }
            else -> {
            }
        }
        dispatchToCallbacks(message)
    }

    /**
     * 奖池开始
     */
    private fun handleAwardPoolStart(message: Message) {
        val content = message.content as MessageAwardPoolStart
        LogUtils.logInfo("收到游戏开始消息..........." + content.aptId+".............."+content.triggerTime)
        val now = System.currentTimeMillis()
        val triggerTime = content.triggerTime
        // Only start times up to five minutes in the past are accepted. A trigger 1000 ms ago
        // gives dur 1000 and shows the notification; 360000 ms late exceeds 300000 and is dropped;
        // a future trigger makes dur negative and is also dropped.
        val dur = now - triggerTime
        if (0 > dur || (5 * 60 * 1000) < dur) {
            return
        }
        //显示通知
        val manager = Ready.getInstance()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifyObj = NotifyObject()
        notifyObj.icon = R.mipmap.app_icon
        notifyObj.title = ""
        notifyObj.noticeTime = content.triggerTime
        notifyObj.content = Ready.getInstance()?.getString(R.string.PushTips_JackpotOrderPush)
        notifyObj.activityClass = AwardPoolGameActivity::class.java
        notifyObj.subText = DateUtil.formatDate(content.triggerTime, "HH:mm")
        // aptId is used both as the notification type passed below and, as a string, as the
        // parameter for AwardPoolGameActivity.
        notifyObj.type = content.aptId
        notifyObj.param = content.aptId.toString()
        val ctx: Context? = Ready.getInstance()
        NotificationUtil.showNotification(
                ctx,
                notifyObj,
                notifyObj.type,
                System.currentTimeMillis(),
                manager
        )
    }

    /**
     * 处理机器人邀请消息
     */
    private fun handleRobotInvite(message: Message) {
        val content = message.content as MessageRobotInvite
        // Records game state 10 for this group before listeners see the invite, so they can read
        // the stored state.
        MessageGameState.insert(MessageGameState(content.groupId, 10))
        dispatchToCallbacks(message)
    }

    /**
     * 好友消息
     */
    private fun handleFriendCustomMessage(message: Message) {
        // The background notification is posted before the report; a failed cast or report is
        // swallowed so listeners are still notified.
        notifyIfBackground(message)
        try {
            val content = message.content as MessageFriendChat
            DataPointNew.reportFriendMessageReceived(content.fromUserId, content.messageType)
        } catch (e: Exception) {
            //ignore
        }
        dispatchToCallbacks(message)
    }

    /**
     * 处理机器人匹配消息
     */
    private fun handleGroupMatchRobot(message: Message) {
        val rongMessage = message.content as MessageGameMacthedRobot
        // Stores state 4 for the group, the same value the normal match-success handler stores.
        MessageGameState.insert(MessageGameState(rongMessage.groupId, 4))
        dispatchToCallbacks(message)
    }

    private fun handleGroupMatchSuccess(message: Message) {
        val amatchedMes = message.content as MessageGameMacthed
        MessageGameState.insert(MessageGameState(amatchedMes.groupId, 4))
        dispatchToCallbacks(message)
    }

    /**
     * 余额更新的消息
     */
    private fun handleBalanceUpdate(message: Message) {
        val amatchedMes = message.content as MessageBalanceUpdate
        // A null or empty balance list returns early, so no UI-refresh broadcast is sent.
        if (amatchedMes.balance.isNullOrEmpty()) {
            return
        }

        // vpType 0 writes the coin count and 1 the diamond count; other types are ignored. If two
        // entries share a type, the later one wins.
        for (fiat in amatchedMes.balance) {

            when (fiat.vpType) {
                0 -> {
                    Ready.getInstance()?.user?.coinCount = fiat.currentVpBalance
                }
                1 -> {
                    Ready.getInstance()?.user?.diamondCount = fiat.currentVpBalance
                }
            }
        }

        // Sent once after all entries are applied, so receivers see the final counts.
        LocalBroadcastManager.getInstance(Ready.getInstance()!!).sendBroadcast(Intent("action_update_coin_ui"))
    }

    fun notifyIfBackground(msg: Message) {
        // Posts a system notification only when the app's own activity is not on top.
        if (!AppUtil.isTopActivityInApp(Ready.getInstance()?.applicationContext!!)) {
            ReadyNotificationManager(Ready.getInstance()?.applicationContext!!).dispatchNotification(msg)
        }
    }


    private fun handleFriendAgree(message: Message) {
        var topActivity = Ready.getInstance()?.activityStack?.currentActivity?.get()
        // With ChatActivity in front, listeners are notified directly and no local chat messages
        // are inserted.
        if (topActivity is ChatActivity) {
            dispatchToCallbacks(message)
        } else {
            val content = message.content as MessageFriendAgree
            // Inserts an outgoing MessageFriendChat(1) into the sender's conversation before the
            // profile lookup, so it is stored even if that lookup fails.
            val agreeMsg = MessageFriendChat(1)
            Ready.getInstance()?.rongCloudService?.insertOutgoing(content.fromUserId, agreeMsg, object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(p0: Message?) {
                    // 添加成功回调
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                    // 添加失败回调
                }
            })
            // A cached profile lets the automatic "be friends" message and listener dispatch run
            // at once; otherwise they wait for RequestQueryUser. If the query fails, neither
            // happens, and listeners never see this message.
            val user = CacheUser.findUser(content.fromUserId)
            if (user != null) {
                val uid = user.userId
                val nick = user.nickName
                val head = user.headPic
                sendAutoAgreeMessage(uid, nick, head)
                dispatchToCallbacks(message)
            } else {
                RequestQueryUser(
                        content.fromUserId,
                        object : RequestQueryUser.OnQueryResult {
                            override fun onSuccess(profie: UserProfile) {
                                val uid = profie.user.userId
                                val nick = profie.user.nickName
                                val head = profie.user.headPic
                                sendAutoAgreeMessage(uid, nick, head)
                                dispatchToCallbacks(message)
                            }

                            override fun onFailure() {

                            }
                        }
                )
            }
        }
    }


    /**
     * Inserts a MessageFriendChat as an incoming message from uid, using the user's name and
     * avatar and the localized ChatPage_BeFriends text, with type 1.
     */
    private fun sendAutoAgreeMessage(uid: String, nick: String, head: String) {
        /**
         * 生成自动成为朋友的消息
         */
        var autoAgreeMSG = MessageFriendChat(
                uid, nick, head, Ready.getLocalizedString(R.string.ChatPage_BeFriends),
                1
        )

        Ready.getInstance()?.rongCloudService
                ?.insertIncoming(uid, autoAgreeMSG, object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(p0: Message?) {
                        // 添加成功回调
                    }

                    override fun onError(code: RongIMClient.ErrorCode?) {
                        // 添加失败回调
                    }
                })
    }

    /**
     * 处理系统通知消息
     */
    private fun handleSystemInMail(message: Message) {
        var messageSystem = message.content as MessageSystem
        // template is passed through Integer.valueOf for the report, then compared to 11 below.
        DataPointNew.reportReadyMessageReceived(Integer.valueOf(messageSystem.template))
        // Only template 11 with both img and link set creates a RequestBalannce.
        if (messageSystem.template == 11 && messageSystem.img != null && messageSystem.link != null) {
            RequestBalannce();
        }
        // Broadcast with no extras, sent before the background notification and listener dispatch.
        var intent = Intent("action_system_message")
        LocalBroadcastManager.getInstance(Ready.application?.applicationContext!!)
                .sendBroadcast(intent)
        this@RongMessagedispatcher.notifyIfBackground(message)
        dispatchToCallbacks(message)
    }

    /**
     * 需要入库的消息
     */
    private fun handleFriendAdd(message: Message) {
        var receviedMessage = message.content as MessageFriendAdd

        var bean = FriendApplyBean()
        bean.selfUserId = Ready.getInstance()?.user?.userId
        bean.userId = receviedMessage.fromUserId
        // A new request always starts with isPass 0; only isRead depends on which screen is open.
        bean.isPass = 0
        bean.nickName = receviedMessage.name
        bean.desc = receviedMessage.internalMessage
        bean.headPic = receviedMessage.avatar
        bean.timeStmap = receviedMessage.st

        val activity = Ready.getInstance()?.activityStack?.currentActivity?.get()
        // The request counts as read when the add-friends screen is in front, or when a
        // ChatActivity is open on this sender; otherwise isRead stays 0.
        if (activity is AddFriendsActivity) {

            bean.isRead = 1

            Logger.logErrorWithTag("app_log","收到消息.......添加好友页面不计数")

        } else {
            val topActivity = Ready.getInstance()?.activityStack?.currentActivity?.get()
            if (topActivity is ChatActivity && message.targetId == ChatActivity.getUserId()) {

                bean.isRead = 1

                Logger.logErrorWithTag("app_log","收到消息.......零时会话页面不计数")

            } else {

                bean.isRead = 0
            }
        }

        ApplyFriendDBUtil.insertApply(bean)
        // The red badge count grows by 1 for every FriendAdd, whatever isRead was set to.
        MainMessageRedLogic.addRedCount(1)

        // Caches the sender's ID, nickname and avatar so later lookups such as handleFriendAgree
        // can skip a network query.
        var friend = BaseUser()
        friend.userId = bean.userId
        friend.nickName = bean.nickName
        friend.headPic = bean.headPic
        CacheUser.saveUser(friend)
        var intent = Intent("action_rec_add_friend")
        intent.putExtra("uid", receviedMessage.fromUserId)
        LocalBroadcastManager.getInstance(Ready.application?.applicationContext!!)
                .sendBroadcast(intent)

        this@RongMessagedispatcher.notifyIfBackground(message)
        dispatchToCallbacks(message)
    }

    /**
     * 处理邀请消息
     */
    private fun handleGameInvite(message: Message) {
        var receivedMessage = message.content as MessageGameInvite
        // Game state 10 is stored and listeners run before any check below, so they see every
        // invite even when no dialog is shown.
        MessageGameState.insert(MessageGameState(receivedMessage.groupId, 10))
        //上报
        DataPointNew.reportFriendMessageReceived(receivedMessage.fromUserId, 5)
        //先分发
        dispatchToCallbacks(message)
        val topActivity = Ready.getInstance()?.activityStack?.currentActivity?.get()
        // With no tracked top activity, the dialog checks are skipped and only the background
        // notification can fire.
        if (topActivity != null) {
            if (isGameActivity(topActivity)) {
                //正在游戏界面忽略
                return
            }

            // Showing a dialog on a finishing or destroyed activity would fail, so the invite is
            // dropped here.
            if (topActivity.isFinishing || topActivity.isDestroyed) {
                return
            }

            if (topActivity is ChatActivity) {
                //在聊天界面忽略
                if (message.targetId == ChatActivity.getUserId().toString()) {
                    return
                }
            }

            // An invite is valid for 60 seconds from its st time. With st 10000, recTime is 70000;
            // a clock at 80000 drops it, and a clock at 65000 shows the dialog.
            val recTime = receivedMessage.st + 60000
            val nowMillis = DateUtil.getNowMillis()
            val sysTime = System.currentTimeMillis()

            if (recTime < sysTime) {
                //邀请时间已过
                return
            } else {
                Logger.logInfo("recTime = $recTime,sysTime = $sysTime")
            }
            GameInviteDialog.show2(topActivity, receivedMessage)
        }
        // Any early return above also skips this background notification.
        notifyIfBackground(message)
    }

    /**
     * True only for the four game screen classes; null gives false.
     */
    fun isGameActivity(activity: Activity?): Boolean {
        return activity != null && (activity is GameActivity
                || activity is PayGameActivity
                || activity is GameSingleActivity
                || activity is AwardGameActivity)
    }

    private fun dispatchToCallbacks(message: Message) {
        // Listeners are called in registration order, directly inside the list iteration.
        val callbacks = callBackMap[message.objectName]
        if (callbacks != null) {
            for (recevieRongMessage in callbacks) {
                //分发出去
                recevieRongMessage.onReceiveMessage(message)
            }
        }
    }

    fun registerListener(type: String, callBack: OnRecevieRongMessage) {
        // The containsKey branch also handles a key mapped to a null list by replacing it with a
        // new list.
        if (this!!.callBackMap.containsKey(type)) {
            val rongMessageCallBacks = this!!.callBackMap[type]
            if (rongMessageCallBacks == null) {
                val list = ArrayList<OnRecevieRongMessage>()
                list!!.add(callBack)
                this!!.callBackMap[type] = list!!
            } else {
                // The same callback is added at most once per type, but it can be registered under
                // several types.
                if (!rongMessageCallBacks!!.contains(callBack)) {
                    rongMessageCallBacks!!.add(callBack)
                }
            }
        } else {
            val rongMessageCallBacks = ArrayList<OnRecevieRongMessage>()
            rongMessageCallBacks!!.add(callBack)
            callBackMap!![type] = rongMessageCallBacks
        }
    }

    fun unregisterListener(type: String, callBack: OnRecevieRongMessage) {
        // An unknown type is a no-op; removing the last callback leaves an empty list under the
        // type.
        val callBacks = callBackMap[type] ?: return
        callBacks.remove(callBack)
    }

    /**
     * Callback for messages passed through dispatchToCallbacks, called on the Handler's thread.
     */
    interface OnRecevieRongMessage {
        fun onReceiveMessage(message: Message)
    }
}
