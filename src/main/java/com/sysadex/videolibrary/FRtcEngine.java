/*
 * Holds the app id and engine type as static values shared across the process; the audio and video
 * wrappers read them as defaults.
 */
package com.sysadex.videolibrary;

public class FRtcEngine {

    private static String appId;
    private static String engineType;

    public static void setAppId(String appId) {
        FRtcEngine.appId = appId;
    }

    public static void setEngineType(String engineType) {
        FRtcEngine.engineType = engineType;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getEngineType() {
        return engineType;
    }
}
