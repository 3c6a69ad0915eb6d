// Stand-in for Xinge push's pass-through text message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
