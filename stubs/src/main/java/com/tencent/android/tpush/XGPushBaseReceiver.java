// Stand-in for Xinge push's result receiver: turns the XGPushManager stand-in's feedback broadcasts
// (XGPushManager.ACTION_FEEDBACK) into the result callbacks, all with error code 0. No push server
// here sends messages, so onTextMessage and the notification callbacks are not called.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final int REGISTER = 1;
    static final int UNREGISTER = 2;
    static final int SET_TAG = 3;
    static final int DELETE_TAG = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!XGPushManager.ACTION_FEEDBACK.equals(intent.getAction())) return;
        String operateName = intent.getStringExtra("operateName");
        switch (intent.getIntExtra("type", 0)) {
            case REGISTER:
                onRegisterResult(context, 0, new XGPushRegisterResult());
                break;
            case UNREGISTER:
                onUnregisterResult(context, 0);
                break;
            case SET_TAG:
                onSetTagResult(context, 0, operateName);
                break;
            case DELETE_TAG:
                onDeleteTagResult(context, 0, operateName);
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
