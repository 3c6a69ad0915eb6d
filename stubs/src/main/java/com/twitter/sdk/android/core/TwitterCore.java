// Stand-in for Twitter Kit: no one signs in to Twitter here, so there is no active session.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return instance;
    }

    /**
     * getSessionManager
     */
    public SessionManager f() {
        return sessionManager;
    }

    public static class SessionManager {
        private TwitterSession activeSession;

        /**
         * getActiveSession
         */
        public TwitterSession b() {
            return activeSession;
        }
    }
}
