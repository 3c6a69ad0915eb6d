// Stand-in for Google Analytics' Tracker: keeps its configuration resource and switch; sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    private final int configResId;
    private boolean enabled;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** Turns one of the tracker's automatic reports on or off (kept only). */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }
}
