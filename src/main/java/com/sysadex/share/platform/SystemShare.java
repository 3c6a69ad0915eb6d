/*
 * Shares text, a link and an image through Android's standard chooser. The setters only store
 * values. share calls shareSystem, which builds one ACTION_SEND intent from whatever is set and
 * starts the chooser from the stored activity.
 */
package com.sysadex.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sysadex.share.common.BasePlatformShare;
import com.sysadex.share.common.ShareListener;

import java.lang.ref.WeakReference;

public class SystemShare extends BasePlatformShare {


    private Bitmap bitmap;
    private ShareListener listener;
    private String text;
    private Uri imageUri;
    private String linkUrl;

    private String tag = getClass().getSimpleName();

    private WeakReference<Activity> activityRef;
    private Activity activity;

    /**
     * The activity is taken from the WeakReference once and used later by shareSystem.
     */
    public SystemShare(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
    }


    @Override
    public BasePlatformShare setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public BasePlatformShare setImage(Uri imgUri) {
        this.imageUri = imgUri;
        return this;
    }

    @Override
    public BasePlatformShare setLink(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    @Override
    public BasePlatformShare setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }



    @Override
    public void share() {
        shareSystem();
        if (this.bitmap != null || this.imageUri != null) {

        } else if ( this.linkUrl != null) {

        }

    }


    // 分享到系统分享界面
    public void shareSystem() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // A fixed subject is attached whatever else is shared.
        share.putExtra(Intent.EXTRA_SUBJECT, "我要分享");
        if( this.text != null ) {
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, this.text);
        }

        // A link replaces the text extra with the text and the link joined by a newline; for
        // example, text Hi and link L give Hi, a newline, then L. With no text, the link alone is
        // sent.
        if (this.linkUrl != null) {
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT,
                    this.text != null ? this.text + "\n" + this.linkUrl : this.linkUrl);
        }

        if (this.imageUri != null) {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, this.imageUri);
        }

        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(share, "分享列表"));
    }



}
