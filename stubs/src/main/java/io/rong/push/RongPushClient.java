// Stand-in for RongCloud push's RongPushClient. There is no push service here: registerFCM has
// nothing to register with; sendNotification posts a real notification through NotificationManager
// whose tap is broadcast (action ACTION_CLICKED, to this app's package) to the app's
// PushMessageReceiver; clearAllNotifications cancels those notifications.
package io.rong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import io.rong.push.common.RongException;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongPushClient {
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    private static final String TAG = "RongPush";

    public enum ConversationType {
        /**
         * Only two types here, while RongCloud's push enum also has others such as GROUP, so
         * setValue gives null for their values.
         */
        PRIVATE(1), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this value, or null. */
        public static ConversationType setValue(int value) {
            for (ConversationType t : values()) {
                if (t.value == value) return t;
            }
            return null;
        }
    }

    public static void registerFCM(Context context) throws RongException {
        // No push service to register with here.
    }

    public static void sendNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(TAG, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, TAG);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = (message.getObjectName() + message.getTargetId()).hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        int icon = context.getApplicationInfo().icon;
        String title = message.getTargetUserName();
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, PushMessageReceiver.clickIntent(context, message), flags));
        manager.notify(TAG, id, builder.build());
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            if (TAG.equals(n.getTag())) manager.cancel(TAG, n.getId());
        }
    }
}
