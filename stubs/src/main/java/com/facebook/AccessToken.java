// Stand-in for the Facebook SDK: the signed-in user's access token.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /**
     * getCurrentAccessToken
     */
    public static AccessToken a() {
        return current;
    }

    /**
     * isCurrentAccessTokenActive
     */
    public static boolean b() {
        return current != null;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /**
     * getToken
     */
    public String d() {
        return token;
    }
}
