// Stand-in for Google sign-in's screen: signs the local account in (stubs.StubSettings "google")
// and finishes with the account's id token, or the status of a cancel or an error.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import stubs.StubSettings;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outcome = StubSettings.outcome("google");
        if ("cancel".equals(outcome)) {
            setResult(RESULT_CANCELED, new Intent().putExtra("status", 12501));
        } else if ("error".equals(outcome)) {
            setResult(RESULT_CANCELED, new Intent().putExtra("status", 8));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("idToken", StubSettings.token("google")));
        }
        finish();
    }
}
