// Stand-in for Facebook AccountKit's login screen: logs the local account in (stubs.StubSettings
// "accountkit") and finishes with the login result.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

import stubs.StubSettings;

public class AccountKitActivity extends Activity {

    /**
     * The extra carrying the AccountKitConfiguration.
     */
    public static final String a = "AccountKitActivity.configuration";

    public enum ResponseType {
        CODE, TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration extra is never read here. The outcome comes from StubSettings, and no
        // login screen is shown.
        String outcome = StubSettings.outcome("accountkit");
        AccountKitLoginResult result;
        if ("cancel".equals(outcome)) {
            result = new AccountKitLoginResult(null, null, true);
        } else if ("error".equals(outcome)) {
            result = new AccountKitLoginResult(null, new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED), false);
        } else {
            result = new AccountKitLoginResult(StubSettings.token("accountkit"), null, false);
        }
        setResult(RESULT_OK, new Intent().putExtra("account_kit_log_in_result", result));
        finish();
    }
}
