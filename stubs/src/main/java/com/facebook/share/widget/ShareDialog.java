// Stand-in for the Facebook SDK's share dialog (see FacebookDialog).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialog {

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.katana");
    }

    /**
     * show in a mode; every mode shares the same way here.
     */
    public void a(ShareContent content, Mode mode) {
        b(content);
    }
}
