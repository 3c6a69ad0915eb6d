// Stand-in for Facebook AccountKit: why a login failed.
package com.facebook.accountkit;

public final class AccountKitError {

    /**
     * Only one error type exists here; the SDK defines several.
     */
    public enum Type {
        LOGIN_INVALIDATED("login failed");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        /**
         * getMessage
         */
        public String a() {
            return message;
        }
    }

    private final Type type;

    public AccountKitError(Type type) {
        this.type = type;
    }

    /**
     * getErrorType
     */
    public Type b() {
        return type;
    }
}
