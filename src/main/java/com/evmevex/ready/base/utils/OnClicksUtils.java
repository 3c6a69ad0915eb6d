/*
 * Reports a click as too fast when less than 1000 ms have passed since the previous call; every
 * call resets the shared timestamp.
 */
package com.evmevex.ready.base.utils;

public class OnClicksUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < 1000;
        lastClickTime = time;
        return flag;
    }
}
