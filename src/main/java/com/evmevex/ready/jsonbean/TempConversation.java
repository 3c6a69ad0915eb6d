/*
 * Holds one temporary chat as a row id, the other user's uid and an expiry time, with getters and
 * setters.
 */
package com.evmevex.ready.jsonbean;

/**
 * A chat with a non-friend that may be used until expired (milliseconds).
 */
public class TempConversation {

    private long id;
    private String uid;
    private long expired;

    public TempConversation(long id, String uid, long expired) {
        this.id = id;
        this.uid = uid;
        this.expired = expired;
    }

    /**
     * Used when no row id is known yet; id stays 0.
     */
    public TempConversation(String uid, long expired) {
        this.uid = uid;
        this.expired = expired;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getExpired() {
        return this.expired;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }
}
