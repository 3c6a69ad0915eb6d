// Stand-in for Google sign-in: starts the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Of the options, only the server client ID is passed.
        return new Intent(activity, SignInHubActivity.class).putExtra("serverClientId", options.serverClientId);
    }
}
