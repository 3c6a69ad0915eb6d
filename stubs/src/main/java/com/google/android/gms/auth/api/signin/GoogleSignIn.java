// Stand-in for Google sign-in: the account signed in last, and the result of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /**
     * The account in the sign-in screen's result, or an ApiException with its status code
     * (12501 cancelled, 8 internal error).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra("idToken");
        if (token == null) {
            int status = data == null ? 12501 : data.getIntExtra("status", 8);
            return Task.finished(null, new ApiException(status, "sign-in failed"));
        }
        lastAccount = new GoogleSignInAccount(token);
        return Task.finished(lastAccount, null);
    }
}
