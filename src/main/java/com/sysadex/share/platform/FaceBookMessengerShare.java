/*
 * Shares a link or a photo to Messenger through the Facebook SDK's MessageDialog. The constructor
 * creates a CallbackManager and registers this object as the dialog's FacebookCallback, so
 * onSuccess, onCancel and onError relay results to the ShareListener with
 * Platform.FACEBOOK_MESSENGER. The setters only store values. share builds the content and, when
 * MessageDialog.canShow allows, passes it to messageDialog; otherwise it reports onNotInstalled.
 */
package com.sysadex.share.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerMediaTemplateContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.sysadex.share.common.BasePlatformShare;
import com.sysadex.share.common.Platform;
import com.sysadex.share.common.ShareListener;

import java.lang.ref.WeakReference;

@SuppressWarnings( "unchecked" )
public class FaceBookMessengerShare extends BasePlatformShare implements FacebookCallback {


    private Bitmap bitmap;
    private SharePhoto photo;
    private MessageDialog messageDialog;
    private CallbackManager callbackManager;
    private ShareListener listener;
    private String text;
    private Uri imageUri;
    private String linkUrl;


    private String tag = getClass().getSimpleName();

    private WeakReference<Activity> activityRef;
    private Activity activity;

    /**
     * The activity is read from the WeakReference once, here, and the dialog is created
     * immediately, so the activity must be live when the object is built.
     */
    public FaceBookMessengerShare(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
        initDialog();
    }

    private void initDialog() {
        callbackManager = CallbackManager.Factory.create();
        messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(callbackManager, this);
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
        doShare();
    }

    /**
     * A link takes precedence: when linkUrl is set, imageUri is ignored. Content stays null when
     * neither a link nor an image is set.
     */
    private void doShare() {
        ShareContent content = null;
        if (this.linkUrl != null) {
            content = buildLinkContent();

        } else if ( this.imageUri != null || bitmap != null) {
            content = buildPhotoContent();

        }

        // The check is made against the media template content type, not the link or photo content
        // actually built.
        if (MessageDialog.canShow(ShareMessengerMediaTemplateContent.class)) {
            // 原生分享器

            messageDialog.b(content);
        } else {
            // Without a listener, nothing is reported or logged when this check fails.
            if (listener != null) {
                listener.onNotInstalled( Platform.FACEBOOK_MESSENGER );
                Log.e(tag, "FaceBook Messenge 没有安装 Messenger");
            }
        }
    }


    private ShareContent buildLinkContent() {

        // Parses linkUrl into a Uri; a malformed string is not rejected here, because Uri.parse
        // does not validate its input.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .a(Uri.parse(linkUrl))
                .b(" ")
                .a(" ")
                .build();

        // Registers this callback on another MessageDialog for the same activity and callback
        // manager; that dialog is not kept.
        new MessageDialog( activity ).registerCallback(callbackManager, this);

        return content;
    }


    /**
     * Uses imageUri as the photo's image URL; the bitmap field is not read here.
     */
    private ShareContent buildPhotoContent() {
        photo = new SharePhoto.Builder()
                .setImageUrl(imageUri)
                .build();

        ShareContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        return content;
    }


    /**
     * Each callback forwards to the listener when one is set and logs in every case.
     */
    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onSuccess( Platform.FACEBOOK_MESSENGER );
        }
        Log.e(tag, "onSuccess: ");
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel( Platform.FACEBOOK_MESSENGER );
        }
        Log.e(tag, "onCancel: ");
    }

    @Override
    public void onError(FacebookException error) {
        if (listener != null) {
            listener.onError( Platform.FACEBOOK_MESSENGER );
        }
        Log.e(tag, "onError: ");
    }


}
