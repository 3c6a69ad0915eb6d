// Stand-in for the Facebook SDK's login manager: starts the stand-in login screen for a result
// and hands that result to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    /**
     * getInstance
     */
    public static LoginManager c() {
        return instance;
    }

    /**
     * registerCallback
     */
    public void a(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra("token"));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /**
     * logInWithReadPermissions
     */
    public void a(Activity activity, Collection<String> permissions) {
        // Permissions are not checked here. The SDK throws a FacebookException when a publish
        // permission is passed to a read login.
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * logOut
     */
    public void d() {
        // Only the token is cleared. The SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
