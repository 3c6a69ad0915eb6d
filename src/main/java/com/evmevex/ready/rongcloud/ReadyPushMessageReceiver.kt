/*
 * Handles RongCloud push callbacks. When an award-pool start push arrives, a local notification is
 * shown, but only if its trigger time is recent. Taps on message, invite or friend-add
 * notifications send the user to the matching screen. Every click first clears notifications. It
 * then either broadcasts to a MainActivity that is already on top, starts AddFriendsActivity from
 * the current activity, or restarts the app through LaunchActivity with a tag in the "pushTag"
 * extra. The companion exposes both tag strings for code that compares against that extra.
 */
package com.evmevex.ready.rongcloud

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardPoolGameActivity
import com.evmevex.ready.base.analyze.DataPoint
import com.evmevex.ready.base.utils.AppUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.launch.LaunchActivity
import com.evmevex.ready.localpush.NotificationUtil
import com.evmevex.ready.localpush.NotifyObject
import com.evmevex.ready.message.search.ui.AddFriendsActivity

import io.rong.push.RongPushClient
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class ReadyPushMessageReceiver : PushMessageReceiver() {

    override fun onNotificationMessageArrived(
        context: Context?,
        message: PushNotificationMessage?
    ): Boolean {
        Logger.logErrorWithTag("xzy_log", "onNotificationMessageArrived${message?.objectName}")
        // Returning true marks the award-pool push as handled here; all other pushes return false.
        if (message?.objectName == "READY:AwardPool:Start") {
            scheduleAwardPoolNotification(message!!)
            return true
        }
        return false
    }

    override fun onNotificationMessageClicked(
        context: Context?,
        message: PushNotificationMessage?
    ): Boolean {
        Logger.logErrorWithTag("xzy_log", "点击了通知消息.................")
        val objectName = message?.objectName
        DataPoint.reportError(objectName)
        //清除通知
        RongPushClient.clearAllNotifications(context)
        // Other object names are only reported and cleared, yet the method still returns true.
        when (objectName) {
            "READY:SystemInMail",
            "READY:GameInvite",
            "READY:FriendCustomMessage" -> {
                context?.let { openMessageScreen(it) }
            }
            "READY:FriendAdd" -> {
                context?.let { openAddFriendsScreen(it) }
            }
        }
        return true
    }

    private fun openMessageScreen(context: Context) {
        // If MainActivity is on top inside the app, a local broadcast switches to the message list
        // without starting a new activity. Otherwise the app restarts on the launch screen with
        // the message-list tag.
        if (AppUtil.isTopActivityInApp(context)) {
            if (AppUtil.isTopActivityClass(context, MainActivity::class.java.name)) {
                //跳转到消息列表界面
                LocalBroadcastManager.getInstance(Ready.getApplication()?.applicationContext!!)
                    .sendBroadcast(
                        Intent("action_push_to_message")
                    )
            } else {
                launchWithTag(context, messageListTag)
            }
        } else {
            launchWithTag(context, messageListTag)
        }
    }

    private fun openAddFriendsScreen(context: Context) {
        if (AppUtil.isTopActivityInApp(context)) {
            // If AddFriendsActivity is already on top, nothing happens. Otherwise it is started
            // from the tracked current activity, and if no activity is tracked, nothing starts.
            if (!AppUtil.isTopActivityClass(context, AddFriendsActivity::class.java.name)) {
                Ready
                    .getInstance()
                    ?.activityStack
                    ?.currentActivity
                    ?.get()?.run {
                        startActivity(Intent(this, AddFriendsActivity::class.java))
                    }
            }
        } else {
            launchWithTag(context, addFriendsTag)
        }
    }

    private fun launchWithTag(context: Context, tag: String) {
        context.apply {

            startActivity(
                Intent(this, LaunchActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("pushTag", tag)
            )
        }
    }

    private fun scheduleAwardPoolNotification(pushMessage: PushNotificationMessage) {
        var aptId = 0
        var triggerTime: Long = 0
        // A key that is missing formats as "null", which is not empty, so the typed getter still
        // runs and yields 0. Only an empty-string value skips the assignment.
        JSON.parseObject(pushMessage.pushContent)?.run {
            if ("${this["aptId"]}".isNotEmpty())
                aptId = getIntValue("aptId")
            if ("${this["triggerTime"]}".isNotEmpty())
                triggerTime = getLongValue("triggerTime")
        }
        val current = System.currentTimeMillis()
        // The notification shows only if the trigger time is between 0 and 5 minutes in the past.
        // For example, now 1,000,000 and trigger 800,000 give 200,000, which is in range. A future
        // trigger gives a negative difference, so nothing is shown.
        if (current - triggerTime in 0..300_000) {
            val app = Ready.getInstance()
            val mNotificationManager = app?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notifyObject = NotifyObject()
            notifyObject.icon = R.mipmap.app_icon
            notifyObject.title = ""
            // The trigger time feeds both the notice time and the HH:mm subtext.
            notifyObject.noticeTime = triggerTime
            notifyObject.content = Ready.getInstance()?.getString(R.string.PushTips_JackpotOrderPush)
            notifyObject.activityClass = AwardPoolGameActivity::class.java
            notifyObject.subText = DateUtil.formatDate(triggerTime, "HH:mm")
            // The award-pool id becomes the notification type, is passed again as the third
            // argument to showNotification, and is sent as text in the parameter for
            // AwardPoolGameActivity.
            notifyObject.type = aptId
            notifyObject.param = aptId.toString() + ""
            NotificationUtil.showNotification(app, notifyObject, notifyObject.type, System.currentTimeMillis(), mNotificationManager)
        }
    }

    companion object {
        /**
         * Fixed tag values that callers can read only through the getters below.
         */
        private var messageListTag: String = "push_message_list"
        private var addFriendsTag: String = "push_add_friends"

        val MESSAGE_LIST_TAG: String
            get() = messageListTag

        val ADD_FRIENDS_TAG: String
            get() = addFriendsTag
    }

}
