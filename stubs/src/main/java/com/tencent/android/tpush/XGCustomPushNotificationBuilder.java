// Stand-in for Xinge push's customisable notification builder.
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {
}
