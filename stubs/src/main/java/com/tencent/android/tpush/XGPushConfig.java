// Stand-in for Xinge push's XGPushConfig.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
        // The stand-in logs nothing either way.
    }
}
