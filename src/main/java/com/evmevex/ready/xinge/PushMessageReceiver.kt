/*
 * Receives event broadcasts from the Tencent XG push SDK. Most handlers only log, and they return
 * early when the context or result is null. Two handlers do more and depend on XGManager. After a
 * tag deletion is reported, onDeleteTagResult re-adds the language and country tags through
 * XGManager.setTags, so the clearTags call that XGManager makes after binding leads to a fresh tag
 * set. After registration, onRegisterResult posts a notification and then cancels it at once.
 */
package com.evmevex.ready.xinge

import android.app.NotificationManager
import android.content.Context
import android.support.v4.app.NotificationCompat
import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.Logger
import com.tencent.android.tpush.XGCustomPushNotificationBuilder
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushManager
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

/**
 *<p>描述:推送消息返回信息类</p>
 */
class PushMessageReceiver : XGPushBaseReceiver() {

    /**
     * Simple class name, used as the log tag for every message here except the raw text-message
     * dump.
     */
    private val tag = javaClass.simpleName

    override fun onNotifactionShowedResult(context: Context?, result: XGPushShowedResult?) {
        Logger.logErrorWithTag(tag, "onNotifactionShowedResult")
        if (context == null || result == null) {
            return
        }
        // The default builder is replaced each time a notification is shown, so only notifications
        // built after that use the white app icon for both the large and small icon.
        val builder = XGCustomPushNotificationBuilder()
        builder.icon = R.mipmap.app_icon_white
        builder.smallIcon = R.mipmap.app_icon_white
        XGPushManager.setDefaultNotificationBuilder(context, builder)
    }

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        Logger.logErrorWithTag(tag, "onTextMessage")
        // The payload is logged as JSON under the shared xzy_log tag and is not acted on further.
        Logger.logErrorWithTag("xzy_log", JSON.toJSONString(message))
    }

    override fun onNotifactionClickedResult(context: Context?, result: XGPushClickedResult?) {
        Logger.logErrorWithTag(tag, "onNotifactionClickedResult")
        if (context == null || result == null) {
            return
        }
        // Only the click and delete action types are told apart, and both are only logged. Any
        // other action type falls through silently.
        if (XGPushClickedResult.NOTIFACTION_CLICKED_TYPE == result.actionType) {
            //通知在通知栏被点击啦。。。。。
            Logger.logErrorWithTag(tag, "通知在通知栏被点击啦。。。。。")
        } else if (XGPushClickedResult.NOTIFACTION_DELETED_TYPE == result.actionType) {
            //通知被清除啦。。。。
            Logger.logErrorWithTag(tag, "通知被清除啦。。。。")
        }
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        Logger.logErrorWithTag(tag, "onUnregisterResult")
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, message: String?) {
        if (context == null) {
            return
        }
        Logger.logErrorWithTag(tag, "onDeleteTagResult.....code:$errorCode.......message:$message")
        // Tags are re-applied whatever errorCode says, so a failed deletion still triggers
        // setTags.
        XGManager.setTags(context)
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {
        if (context == null) {
            return
        }
        Logger.logErrorWithTag(tag, "onRegisterResult................$errorCode............${result?.pushChannel}")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification has only a small icon and no title or text.
        val notification = NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.app_icon_white)
                .build()
        // The fixed ID 1001 lets the cancel on the next line remove exactly this notification, so
        // nothing stays in the status bar. This runs for every non-null context, even when
        // errorCode reports a failure.
        notificationManager.notify(1001, notification)
        notificationManager.cancel(1001)
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, message: String?) {
        Logger.logErrorWithTag(tag, "onSetTagResult.....code:$errorCode.......message:$message")
    }
}
