/*
 * Sends media to the Instagram app by firing an ACTION_SEND intent aimed at its share activity and
 * wrapped in a chooser. The setters store values on this object. share puts just one stream URI
 * and its MIME type into the intent before starting it for a result.
 */
package com.sysadex.share.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.sysadex.share.common.BasePlatformShare;
import com.sysadex.share.common.ShareListener;

import java.lang.ref.WeakReference;

public class InstagramShare extends BasePlatformShare  {

    private String caption;
    private Uri imageUri;
    private Uri videoUri;
    private String linkUrl;

    private String tag = getClass().getSimpleName();

    private final String packageName = "com.instagram.android";
    private final String shareActivityName="com.instagram.share.common.ShareHandlerActivity";

    private WeakReference<Activity> activityRef;
    private Activity activity;

    /**
     * Reads the activity from the WeakReference once; share later calls startActivityForResult on
     * it.
     */
    public InstagramShare(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
    }


      // 分享标题
    @Override
    public BasePlatformShare setText( String text) {
       // Delegates to setCaption, which returns the same object, so the call still chains.
       return  setCaption( text );
    }

        // 分享图片
    @Override
    public BasePlatformShare setImage(Uri imgUri) {
        this.imageUri = imgUri;
        return this;
    }

        // 分享链接
    @Override
    public BasePlatformShare setLink(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

        // 监听
    @Override
    public BasePlatformShare setListener(ShareListener listener) {
       return  keepListener(listener); // 不保存监听
    }

      // 分享标题
    public InstagramShare setCaption( String caption ){
        this.caption = caption;
        return this;
    }


    // 发起分享
    @Override
    public void share() {
        // The component pins the intent to Instagram's own share activity by package and class
        // name, so no other app's handler is targeted.
        ComponentName cn = new ComponentName(packageName, shareActivityName);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        // An image takes priority over a video. With neither set, the intent carries no stream and
        // no type.
        if (imageUri != null) {
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setType("image/*");
        } else if (videoUri != null) {
            share.putExtra(Intent.EXTRA_STREAM, videoUri);
            share.setType("video/*");
        }
        share.setComponent(cn);
        activity.startActivityForResult( Intent.createChooser(share,"Share to"),140);

    }

    //无监听
    public InstagramShare keepListener(ShareListener listener) {
        return this;
    }

}
