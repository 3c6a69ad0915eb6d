/*
 * Defines the contract each platform share class fulfils: chainable setters for text, image, link
 * and listener, then share to start sharing.
 */
package com.sysadex.share.common;

import android.net.Uri;

public abstract class BasePlatformShare {
    public abstract BasePlatformShare setText(String text);
    public abstract BasePlatformShare setImage(Uri imgUri);
    public abstract BasePlatformShare setLink(String linkUrl);
    public abstract BasePlatformShare setListener(ShareListener listener);
    public abstract void share();
}
