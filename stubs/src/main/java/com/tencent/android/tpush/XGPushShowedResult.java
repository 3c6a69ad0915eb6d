// Stand-in for Xinge push's "notification shown" result.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
