// Stand-in for Facebook AccountKit.
package com.facebook.accountkit;

public final class AccountKit {

    private AccountKit() {
    }

    /**
     * getCurrentAccessToken: the stand-in logs in with the authorization-code flow, which keeps no
     * access token on the device.
     */
    public static AccessToken d() {
        return null;
    }
}
