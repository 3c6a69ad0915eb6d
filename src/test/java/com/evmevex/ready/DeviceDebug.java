package com.evmevex.ready;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/**
 * Debug as a device runs it: stopping a method trace that never started only logs there, while
 * Robolectric's own shadow throws.
 */
@Implements(Debug.class)
public class DeviceDebug extends ShadowDebug {

    @Implementation
    protected static void stopMethodTracing() {
    }
}
