/*
 * Shares a photo or a link to Facebook through the SDK's ShareDialog. initDialog registers the
 * dialog with a new CallbackManager so that its results come back to this object's
 * FacebookCallback methods. Those methods pass each outcome to the ShareListener with
 * Platform.FACEBOOK when one is set. The setters only store values, and share decides between
 * photo and link content.
 */
package com.sysadex.share.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.LoginAuthorizationType;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.sysadex.share.common.BasePlatformShare;
import com.sysadex.share.common.Platform;
import com.sysadex.share.common.ShareListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings( "unchecked" )
public class FaceBookShare extends BasePlatformShare implements FacebookCallback {


    private Bitmap bitmap;
    private SharePhoto photo;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private ShareListener listener;
    private String text;
    private Uri imageUri;
    private String linkUrl;


    private String tag = getClass().getSimpleName();

    private LoginButtonProperties loginProperties = new LoginButtonProperties();
    private WeakReference<Activity> activityRef;
    private Activity activity;


    /**
     * Holds login settings built once per share object: FRIENDS audience, the publish_actions
     * permission, PUBLISH authorization and native login with fallback. The constructor sets the
     * permission and authorization type after the field defaults.
     */
    private class LoginButtonProperties {
        private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
        private List<String> permissions = new ArrayList<String>();
        private LoginAuthorizationType authorizationType = null;
        private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

        LoginButtonProperties() {
            permissions.add("publish_actions");
            authorizationType = LoginAuthorizationType.PUBLISH;
        }
    }

    /**
     * Takes the activity from the WeakReference once and then builds the dialog, so a live
     * activity is needed at construction.
     */
    public FaceBookShare(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
        initDialog();
    }

    private void initDialog() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, this);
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

    private void doShare() {
        // An image wins over a link: with both set, only the photo is shared and linkUrl is
        // ignored.
        if (bitmap != null || imageUri != null) {
            // Both setBitmap and setImageUrl are applied, so whichever of bitmap or imageUri is
            // null is passed through as null.
            photo = new SharePhoto.Builder().setBitmap(bitmap).setImageUrl(imageUri).build();

            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.b(photoContent);
        } else if (!TextUtils.isEmpty(linkUrl)) {
            // Reached only for a non-empty linkUrl, since TextUtils.isEmpty treats null and an
            // empty string alike. With neither an image nor a link, share does nothing and no
            // callback fires.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .a(Uri.parse(linkUrl))
                    .build();
            shareDialog.a(linkContent, ShareDialog.Mode.AUTOMATIC);
            // onStart is reported only for link shares, after the content has been passed to the
            // dialog; photo shares go straight to the result callbacks.
            if (listener != null) {
                listener.onStart( Platform.FACEBOOK );
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onSuccess( Platform.FACEBOOK );
        }
        Log.e(tag, "onSuccess: ");
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel( Platform.FACEBOOK );
        }
        Log.e(tag, "onCancel: ");
    }

    @Override
    public void onError(FacebookException error) {
        if (listener != null) {
            listener.onError( Platform.FACEBOOK );
        }
        Log.e(tag, "onError: ");
    }


}
