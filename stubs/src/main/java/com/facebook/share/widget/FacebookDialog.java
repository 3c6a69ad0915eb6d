// Stand-in for the Facebook SDK's share dialogs: hands the content to the Facebook app as a share
// intent, then reports the outcome set for the stand-in (stubs.StubSettings "facebook") to the
// registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import stubs.StubSettings;

abstract class FacebookDialog {

    /** The application, as the SDK keeps it once initialised. */
    static Context appContext;

    private final Activity activity;
    private final String packageName;
    private FacebookCallback callback;

    FacebookDialog(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        appContext = activity.getApplicationContext();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        this.callback = callback;
    }

    /**
     * show
     */
    @SuppressWarnings("unchecked")
    public void b(final ShareContent content) {
        String outcome = StubSettings.outcome("facebook");
        try {
            activity.startActivity(content.toIntent().setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            outcome = "error";
        }
        final String result = outcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if ("cancel".equals(result)) {
                    callback.onCancel();
                } else if ("error".equals(result)) {
                    callback.onError(new FacebookException("share failed"));
                } else {
                    callback.onSuccess(content);
                }
            }
        });
    }
}
