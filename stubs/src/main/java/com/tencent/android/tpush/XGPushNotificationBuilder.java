// Stand-in for Xinge push's notification builder: the icons a push notification would use.
package com.tencent.android.tpush;

public abstract class XGPushNotificationBuilder {
    private Integer icon;
    private Integer smallIcon;

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public Integer getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(Integer smallIcon) {
        this.smallIcon = smallIcon;
    }
}
