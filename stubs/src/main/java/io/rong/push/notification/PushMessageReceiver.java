// Stand-in for RongCloud push's PushMessageReceiver: receives the tap on a notification posted by
// RongPushClient.sendNotification (broadcast RongPushClient.ACTION_CLICKED; the app declares its
// subclass in the manifest with that action) and hands the message to
// onNotificationMessageClicked. No push service here delivers arrived messages.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.RongPushClient;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String[] KEYS = {"pushContent", "targetId", "targetUserName", "senderId", "senderName",
            "objectName", "extra", "pushFlag"};

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    /** The broadcast sent when the notification of this message is tapped. */
    public static Intent clickIntent(Context context, PushNotificationMessage m) {
        String[] values = {m.getPushContent(), m.getTargetId(), m.getTargetUserName(), m.getSenderId(), m.getSenderName(),
                m.getObjectName(), m.getExtra(), m.getPushFlag()};
        Intent intent = new Intent(RongPushClient.ACTION_CLICKED).setPackage(context.getPackageName());
        for (int i = 0; i < KEYS.length; i++) intent.putExtra(KEYS[i], values[i]);
        return intent.putExtra("conversationType", m.getConversationType() == null ? 0 : m.getConversationType().getValue());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!RongPushClient.ACTION_CLICKED.equals(intent.getAction())) return;
        PushNotificationMessage m = new PushNotificationMessage();
        m.setPushContent(intent.getStringExtra(KEYS[0]));
        m.setTargetId(intent.getStringExtra(KEYS[1]));
        m.setTargetUserName(intent.getStringExtra(KEYS[2]));
        m.setSenderId(intent.getStringExtra(KEYS[3]));
        m.setSenderName(intent.getStringExtra(KEYS[4]));
        m.setObjectName(intent.getStringExtra(KEYS[5]));
        m.setExtra(intent.getStringExtra(KEYS[6]));
        m.setPushFlag(intent.getStringExtra(KEYS[7]));
        m.setConversationType(RongPushClient.ConversationType.setValue(intent.getIntExtra("conversationType", 0)));
        onNotificationMessageClicked(context, m);
    }
}
