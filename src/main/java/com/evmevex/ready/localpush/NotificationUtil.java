/*
 * Schedules and posts local notifications. scheduleAlarmNotify encodes a NotifyObject into a
 * string and registers one AlarmService alarm per positive trigger time through AlarmTimerUtil. It
 * then stores the last request code used under "key_max_alarm_id" in
 * "share_preference_notification". When an alarm fires, AlarmService decodes the object and calls
 * showNotify, which passes the type as the id and the current time to showNotification.
 * showNotification builds the tap intent, fills a custom RemoteViews layout, builds the
 * notification with the builder suited to the API level and posts it.
 */
package com.evmevex.ready.localpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evmevex.ready.R;
import com.evmevex.ready.base.utils.AppUtil;
import com.evmevex.ready.base.utils.DateUtil;
import com.evmevex.ready.base.utils.LogUtils;
import com.evmevex.ready.base.utils.NotificationsUtils;
import com.evmevex.ready.home.ui.MainActivity;
import com.evmevex.ready.launch.LaunchActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {

    /**
     * alarmType is the base request code. With an empty times list the single noticeTime alarm
     * uses alarmType itself. Otherwise the code is incremented before each positive time, so base
     * 10 with times [t1, 0, t2] gives codes 11 and 12 and stores 12.
     */
    public static void scheduleAlarmNotify(Context context, NotifyObject notifyObject, int alarmType) {
        if (notifyObject == null) {
            return;
        }
        Intent alarm = new Intent(context, AlarmService.class);
        // This start intent carries no key_notify extra, so AlarmService returns early for it
        // without posting anything.
        context.startService(alarm);

        LogUtils.logInfo("singleNotifyByAlarm notifyObject currentTimeMillis ===" + System.currentTimeMillis());
        LogUtils.logInfo("singleNotifyByAlarm notifyObject ===" + notifyObject.toString());
        if (notifyObject.times.size() <= 0) {
            if (notifyObject.noticeTime > 0) {
                try {
                Map<String,Serializable> param = new HashMap<>();
                param.put("key_notify_id",notifyObject.type);
                // The whole object, including its times list, is encoded into the extra for
                // AlarmService to decode.
                param.put("key_notify",NotifyObject.encode(notifyObject));
                AlarmTimerUtil.setAlarmTimer(context, alarmType, notifyObject.noticeTime, "TIMER_ACTION", param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (Long noticeTime : notifyObject.times) {
                long time = noticeTime;
                // Non-positive entries are skipped before the increment, so they use up no request
                // code.
                if (time <= 0) {
                    continue;
                }

                try {
                    Map<String,Serializable> param = new HashMap<>();
                    param.put("key_notify_id",notifyObject.type);
                    param.put("key_notify",NotifyObject.encode(notifyObject));
                    alarmType++;
                    AlarmTimerUtil.setAlarmTimer(context, alarmType, time, "TIMER_ACTION", param);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Records the last request code used. On the single-time path this is the unchanged base,
        // even when noticeTime was not positive and no alarm was set.
        SharedPreferences sharedPreferences = context.getSharedPreferences("share_preference_notification", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("key_max_alarm_id", alarmType);
        editor.apply();
    }

    // 直接显示 notification  ===》 show notification
    public static void showNotify(Context context, NotifyObject notifyObject) {
        if (context == null || notifyObject == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is the type, so a later notification of the same type replaces the
        // one shown. The current time passes showNotification's positive-time check.
        showNotification(context, notifyObject, notifyObject.type, System.currentTimeMillis(), notificationManager);
    }


    /**
     * noticeTime only decides whether anything is posted and is not otherwise used; a null manager
     * is fetched from the context.
     */
    public static void showNotification(Context context, NotifyObject notifyObject, int notificationId, long noticeTime, NotificationManager notificationManager) {
        if (context == null || notifyObject == null) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (noticeTime <= 0) {
            return;
        }
        Intent intent = new Intent();

        // When MainActivity is not found, the tap restarts the app through LaunchActivity in a
        // cleared new task, passing pushTag and the target's canonical class name in action_class.
        // Otherwise it opens the target activity directly.
        if (!AppUtil.Companion.isActivityExist(context, MainActivity.class)) {
            intent.setClass(context, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pushTag", "action_local_push");
            LogUtils.logInfo("class name" + notifyObject.activityClass.getSimpleName());
            intent.putExtra("action_class", notifyObject.activityClass.getCanonicalName());
        } else {
            intent.setClass(context, notifyObject.activityClass);
        }

        // param is attached only when it has non-blank text.
        if (notifyObject.param != null && notifyObject.param.trim().length() > 0) {
            intent.putExtra("param", notifyObject.param);
        }
        LogUtils.logError(" 传递的 param ==" + notifyObject.param);

        Notification notification = null;
        // The request code is the type with FLAG_UPDATE_CURRENT, so notifications of one type
        // share a PendingIntent whose extras the latest call overwrites.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyObject.type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String text = notifyObject.content;

        // Both text views get white on a dark background and black on a light one.
        boolean darkTheme = NotificationsUtils.isDarkBackground(context);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        contentView.setTextColor(R.id.iv_time, darkTheme ? Color.WHITE : Color.BLACK);
        contentView.setTextColor(R.id.message_text, !darkTheme ? Color.BLACK : Color.WHITE);

        // From Android O a channel is required; it is registered again on each call with low
        // importance, lights and a vibration pattern.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "my_channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, "notice", importance);
            mChannel.enableLights(true);
            mChannel.setDescription("just show notice");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(notifyObject.title)
                    .setContentText(notifyObject.content)
                    .setOngoing(false)
                    .setContent(contentView)
                    .setSmallIcon(notifyObject.icon);
            // The layout's texts are filled with the content and the current hour and minute
            // before build.
            contentView.setTextViewText(R.id.message_text, notifyObject.content);
            contentView.setTextViewText(R.id.iv_time, DateUtil.Companion.formatHourMinute(System.currentTimeMillis()));
            notification = builder.build();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(notifyObject.title)
                    .setContentText(text)
                    .setSmallIcon(notifyObject.icon)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setContent(contentView)
                    .setOngoing(false);
            contentView.setTextViewText(R.id.message_text, notifyObject.content);
            contentView.setTextViewText(R.id.iv_time, DateUtil.Companion.formatHourMinute(System.currentTimeMillis()));
            notification = builder.build();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(notifyObject.title)
                    .setContentText(notifyObject.content)
                    .setOngoing(false)
                    .setContent(contentView)
                    .setSmallIcon(notifyObject.icon);
            contentView.setTextViewText(R.id.message_text, notifyObject.content);
            contentView.setTextViewText(R.id.iv_time, DateUtil.Companion.formatHourMinute(System.currentTimeMillis()));
            notification = builder.build();
        }

        if (notification != null) {
            // 用notificationManager的notify方法通知用户生成标题栏消息通知
            LogUtils.logError("notification id ==" + notificationId);
            notificationManager.notify(notificationId, notification);
        }

    }
}
