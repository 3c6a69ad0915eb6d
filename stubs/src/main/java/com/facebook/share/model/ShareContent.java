// Stand-in for the Facebook SDK: what a share dialog shares.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {

    /**
     * The share intent for a Facebook app carrying this content.
     */
    public abstract Intent toIntent();
}
