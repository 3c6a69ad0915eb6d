// Stand-in for Google sign-in: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only the server client id and whether email is requested; options from Play services also
 * carry scopes and an account.
 */
public final class GoogleSignInOptions {

    /**
     * DEFAULT_SIGN_IN
     */
    public static final GoogleSignInOptions f = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean email;

    private GoogleSignInOptions(String serverClientId, boolean email) {
        this.serverClientId = serverClientId;
        this.email = email;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
        }

        /**
         * requestIdToken
         */
        public Builder a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /**
         * requestEmail
         */
        public Builder b() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email);
        }
    }
}
