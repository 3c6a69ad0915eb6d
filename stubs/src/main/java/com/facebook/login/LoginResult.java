// Stand-in for the Facebook SDK: a finished login.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * getAccessToken
     */
    public AccessToken a() {
        return accessToken;
    }
}
