// Stand-in for Xinge push's XGPushManager. There is no push server here: registering, binding and
// tag calls succeed at once. The callback gets the device token (a random id kept per install) on
// the main thread; the tags set are kept per install (SharedPreferences "xg_stub", key "tags");
// register, unregister and tag results are broadcast (action ACTION_FEEDBACK, to this app's
// package) to the app's XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String CLICK_CONTENT = "xg_click_custom_content";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        succeed(context, callback);
        feedback(context, XGPushBaseReceiver.REGISTER, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        succeed(context, callback);
        feedback(context, XGPushBaseReceiver.UNREGISTER, null);
    }

    /** Registers the device and binds it to the account. */
    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        registerPush(context, callback);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        succeed(context, callback);
    }

    public static void cleanTags(Context context, String operateName) {
        prefs(context).edit().remove("tags").apply();
        feedback(context, XGPushBaseReceiver.DELETE_TAG, operateName);
    }

    public static void setTags(Context context, String operateName, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        feedback(context, XGPushBaseReceiver.SET_TAG, operateName);
    }

    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
        // No push notification is ever shown by this stand-in.
    }

    /**
     * The notification click that opened the activity, or null. This stand-in shows no
     * notifications itself; a click arrives as the launching intent's CLICK_CONTENT extra.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        String content = activity.getIntent().getStringExtra(CLICK_CONTENT);
        return content == null ? null : new XGPushClickedResult(XGPushClickedResult.NOTIFACTION_CLICKED_TYPE, content);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE);
    }

    private static void succeed(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        String data = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data, 0));
    }

    private static void feedback(Context context, int type, String operateName) {
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("type", type).putExtra("operateName", operateName));
    }
}
