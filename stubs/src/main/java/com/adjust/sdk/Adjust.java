// Stand-in for Adjust's attribution client: keeps the configuration, push token, session state and
// tracked events it is given; nothing is sent.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static AdjustConfig config;
    private static String pushToken;
    private static boolean resumed;
    private static final List<AdjustEvent> EVENTS = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        EVENTS.add(event);
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }
}
