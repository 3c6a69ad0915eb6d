// Stand-in for Xinge's vendor-push helper called from Application.attachBaseContext; there are no
// vendor push channels here, so it does nothing.
package com.tencent.android.otherPush;

import android.content.Context;

public class StubAppUtils {
    public static void a(Context context) {
    }
}
