// Stand-in for Twitter Kit: a signed-in user.
package com.twitter.sdk.android.core;

/**
 * Holds no auth token, and c() and b() return the same id.
 */
public class TwitterSession {

    private final long id;
    private final String userName;

    public TwitterSession(long id, String userName) {
        this.id = id;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * getUserId
     */
    public long c() {
        return id;
    }

    /**
     * getId
     */
    public long b() {
        return id;
    }
}
