// Stand-in for the Facebook SDK's Messenger dialog (see FacebookDialog).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;

public class MessageDialog extends FacebookDialog {

    private static final String MESSENGER = "com.facebook.orca";

    public MessageDialog(Activity activity) {
        super(activity, MESSENGER);
    }

    /**
     * Whether the content can be shown: Messenger has to be installed.
     */
    public static boolean canShow(Class<?> contentType) {
        try {
            return appContext != null && appContext.getPackageManager().getPackageInfo(MESSENGER, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
