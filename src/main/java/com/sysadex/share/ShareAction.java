/*
 * Offers a fluent builder for sharing. setPlatform picks one BasePlatformShare implementation for
 * the chosen Platform, and the text, image, link and listener setters plus share forward to it.
 * setPlatform must come first, because every other method throws IllegalArgumentException while no
 * platform object exists.
 */
package com.sysadex.share;

import android.app.Activity;
import android.net.Uri;

import com.sysadex.share.common.BasePlatformShare;
import com.sysadex.share.common.Platform;
import com.sysadex.share.common.ShareListener;
import com.sysadex.share.platform.FaceBookMessengerShare;
import com.sysadex.share.platform.FaceBookShare;
import com.sysadex.share.platform.InstagramShare;
import com.sysadex.share.platform.SystemShare;
import com.sysadex.share.platform.TwitterShare;
import com.sysadex.share.platform.WhatsAppShare;

public class ShareAction {

    private String text;
    private Uri imageUri;
    private String linkUrl;
    private BasePlatformShare platformShare;
    private Activity activity;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a fresh platform object bound to the stored activity, so values set before
     * a later setPlatform are not carried over and must be set again. Every Platform constant has
     * a case, and a null platform throws NullPointerException from the switch.
     */
    public ShareAction setPlatform(Platform platform) {
        switch (platform) {
            case FACEBOOK:
                platformShare = new FaceBookShare(activity);
                break;
            case TWITTER:
                platformShare = new TwitterShare(activity);
                break;
            case INSTAGRAM:
                platformShare = new InstagramShare(activity);
                break;
            case SYSTEM:
                platformShare = new SystemShare(activity);
                break;
            case FACEBOOK_MESSENGER:
                platformShare = new FaceBookMessengerShare(activity);
                break;
            case WHATS_APP:
                platformShare = new WhatsAppShare(activity);
                break;
            default:
                break;
        }
        return this;
    }


    public ShareAction setText(String text) {
        this.text = text;
        if (platformShare != null) {
            platformShare.setText(text);
        } else {
            // Reached whenever setPlatform has not been called yet.
            throw new IllegalArgumentException("platform must not be null.");
        }
        return this;
    }

    public ShareAction setImage(Uri imageUri) {
        this.imageUri = imageUri;
        if (platformShare != null) {
            platformShare.setImage(imageUri);
        } else {
            throw new IllegalArgumentException("platform must not be null.");
        }
        return this;
    }

    public ShareAction setLink(String linkUrl) {
        this.linkUrl = linkUrl;
        if (platformShare != null) {
            platformShare.setLink(linkUrl);
        } else {
            throw new IllegalArgumentException("platform must not be null.");
        }
        return this;
    }

    /**
     * ShareAction does not keep the listener itself; it lives only on the current platform object.
     */
    public ShareAction setListener(ShareListener listener) {
        if (platformShare != null) {
            platformShare.setListener(listener);
        } else {
            throw new IllegalArgumentException("platform must not be null.");
        }
        return this;
    }

    /**
     * Returns this, so the same configured object can be shared again without rebuilding it.
     */
    public ShareAction share() {
        if (platformShare != null) {
            platformShare.share();
        } else {
            throw new IllegalArgumentException("platform must not be null.");
        }
        return this;
    }


}
