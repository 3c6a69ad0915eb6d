// Stand-in for the Facebook SDK's login screen: signs in the local account (stubs.StubSettings)
// and finishes with the result the login manager reads.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import stubs.StubSettings;

public class FacebookActivity extends Activity {

    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outcome = StubSettings.outcome("facebook");
        if ("cancel".equals(outcome)) {
            setResult(RESULT_CANCELED);
        } else if ("error".equals(outcome)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "facebook login failed"));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, StubSettings.token("facebook")));
        }
        finish();
    }
}
