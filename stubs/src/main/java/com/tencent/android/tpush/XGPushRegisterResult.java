// Stand-in for Xinge push's registration result.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    /** The channel the device registered through: always Xinge's own (0) here. */
    public int getPushChannel() {
        return 0;
    }
}
