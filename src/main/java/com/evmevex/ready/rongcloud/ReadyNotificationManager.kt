/*
 * Turns incoming RongCloud IM messages with four custom object names into system notifications,
 * and routes taps on Tencent XG push notifications that reach the launch screen.
 * dispatchNotification reports the object name and then picks a builder by that name. Each builder
 * casts message.content to its own type, works out a title and a body, and passes them to
 * sendPushNotification. That method copies the message's conversation, target and id into a
 * PushNotificationMessage and hands it to RongPushClient. handlePushClick classifies the custom
 * content with parsePushAction, then either defers to the launch screen's own navigation or opens
 * the rank or main screen and finishes itself.
 */
package com.evmevex.ready.rongcloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPoint
import com.evmevex.ready.chat.MessageSystem
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.launch.LaunchActivity
import com.evmevex.ready.rank.ui.RankActivity
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendAdd
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite
import com.tencent.android.tpush.XGPushClickedResult

import io.rong.imlib.model.Message
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage

class ReadyNotificationManager(private val context: Context) {

    fun dispatchNotification(msg: Message) {
        DataPoint.reportStatus(msg.objectName)
        // Any other object name is only reported, and no notification is shown.
        when (msg.objectName) {
            "READY:SystemInMail" -> showSystemMailNotification(msg)
            "READY:GameInvite" -> showGameInviteNotification(msg)
            "READY:FriendCustomMessage" -> showFriendChatNotification(msg)
            "READY:FriendAdd" -> showFriendAddNotification(msg)
        }
    }

    private fun showFriendChatNotification(message: Message) {
        // The cast assumes the content type matches the object name; a mismatched content object
        // throws ClassCastException here.
        val messageFriendChat = message.content as MessageFriendChat
        val name = messageFriendChat.name //消息名称
        var msg = ""   //消息内容
        // Type 1 shows the text itself and types 2 to 5 show a localized placeholder. Any other
        // type leaves the body empty, so the notification shows only the name.
        when (messageFriendChat.messageType) {
            1 -> msg = messageFriendChat.message
            2 -> msg = Ready.getString(R.string.MessageList_Expression)!!
            3 -> msg = Ready.getString(R.string.MessageList_Voice)!!
            4 -> msg = Ready.getString(R.string.MessageList_Picture)!!
            5 -> msg = Ready.getString(R.string.MessageList_Animation)!!
        }
        //发送通知
        sendPushNotification(message, name, msg)
    }

    private fun showSystemMailNotification(message: Message) {

        val messageSystem = message.content as MessageSystem
        val name = context.getString(R.string.app_name)

        var msg = ""
        try {
            // The content is a JSON object keyed by language code; for example {"en":"Hi"} with
            // language "en" gives the body "Hi". Any parse exception is swallowed and leaves the
            // body empty.
            val jsonObject = JSON.parseObject(messageSystem.content)
            if (jsonObject != null) {
                val language = Ready.languageCode
                msg = jsonObject.getString(language)
            }
        } catch (ignored: Exception) {
        }
        //发送通知
        sendPushNotification(message, name, msg)
    }

    /**
     * 显示好友添加 通知
     */
    private fun showFriendAddNotification(message: Message) {
        val messageFriendAdd = message.content as MessageFriendAdd
        // The title is left empty here; the requester's name goes into the body through the
        // formatted string instead.
        val name = ""
        val msg = context.getString(R.string.AllPage_AppliesToAdd, messageFriendAdd.name)
        //发送通知
        sendPushNotification(message, name, msg)
    }

    /**
     * 显示 游戏接受邀请的通知
     */
    private fun showGameInviteNotification(message: Message) {
        val messageGameInvite = message.content as MessageGameInvite
        val name = messageGameInvite.name
        // The body is the localized invite prefix followed directly by the game name, with no
        // separator added here.
        val msg = Ready.getString(R.string.MessageList_Invite) + messageGameInvite.gameName
        //发送通知
        sendPushNotification(message, name, msg)
    }

    private fun sendPushNotification(message: Message, targetName: String, msg: String) {
        val pushMessage = PushNotificationMessage()
        pushMessage.pushContent = msg
        // Maps the IM library's conversation type onto the push library's enum by its integer
        // value.
        pushMessage.conversationType = RongPushClient.ConversationType.setValue(message.conversationType.value)
        pushMessage.targetId = message.targetId
        pushMessage.targetUserName = targetName
        // The sender fields reuse the target id and name, so the notification names the same
        // conversation partner in both roles.
        pushMessage.senderId = message.targetId
        pushMessage.senderName = targetName
        pushMessage.objectName = message.objectName
        // The extra carries the local message id as text.
        pushMessage.extra = message.messageId.toString() + ""
        pushMessage.pushFlag = "false"
        //发送通知
        RongPushClient.sendNotification(Ready.getApplication(), pushMessage)
    }

    fun handlePushClick(pushMessage: XGPushClickedResult): Boolean {
        // Only a LaunchActivity context handles the click; any other context returns false and
        // does nothing.
        if (context !is LaunchActivity) return false

        val content = pushMessage.customContent
        // Null or empty custom content also returns false, before any navigation happens.
        if (content.isNullOrEmpty()) return false

        val actionType = parsePushAction(content)

        val app = Ready.getInstance()
        // Both values read the same current top activity; the type checks further down decide
        // whether it is the main screen or the rank screen.
        var mainActivityAlive = app?.activityStack?.currentActivity?.get()
        val rankActivityAlive = app?.activityStack?.currentActivity?.get()

        // When the launch screen is the root of its task, a rank action is marked in its own
        // intent under "pushTag", and requestNavigation takes over instead of starting screens
        // here.
        if (context.isTaskRoot) {
            if (actionType == 1) {
                context.intent.putExtra("pushTag", "action_push_to_rank")
            }
            context.requestNavigation()
            return true
        }

        // If a rank action arrives while the rank screen is already on top, control falls through
        // and only the launch screen is finished.
        if (actionType == 1) {
            if (rankActivityAlive !is RankActivity) {
                RankActivity.startWithExtras(context as Activity, 0, 0)
                context.finish()
                return true
            }
        }

        // A game-list action starts the main screen only when it is not already on top, then
        // broadcasts so the game list is shown. An unknown action (-1) just finishes the launch
        // screen.
        if (actionType == 0 && mainActivityAlive !is MainActivity) {
            MainActivity.start(context as Activity, false)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_push_to_game_list"))
        }

        context.finish()
        return true
    }

    // 1：排行榜，0：游戏列表，-1：未知类型
    private fun parsePushAction(content: String): Int {
        // The first matching substring wins; for example, content containing both "READY:GameNew"
        // and "READY:RankPK" gives 0.
        return when {
            content.contains("READY:GameNew") -> 0
            content.contains("READY:RankPK") -> 1
            content.contains("READY:RankHQ") -> 1
            content.contains("READY:SignReminder") || content.contains("READY:OpenApp") -> 0
            else -> -1
        }
    }
}
