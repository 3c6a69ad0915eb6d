// Stand-in for Google sign-in: a signed-in account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /**
     * getIdToken
     */
    public String b() {
        return idToken;
    }

    /**
     * isExpired: the stand-in's accounts don't expire.
     */
    public boolean j() {
        return false;
    }
}
