// Stand-in for RongCloud push's RongException (a push setup failure with an error code).
package io.rong.push.common;

public class RongException extends Exception {
    private final int errorCode;

    public RongException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
