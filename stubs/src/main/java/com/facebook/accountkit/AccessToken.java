// Stand-in for Facebook AccountKit: an account's access token.
package com.facebook.accountkit;

public final class AccessToken {

    private final String accountId;
    private final String token;

    public AccessToken(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    /**
     * getAccountId
     */
    public String a() {
        return accountId;
    }

    /**
     * getToken
     */
    public String d() {
        return token;
    }
}
