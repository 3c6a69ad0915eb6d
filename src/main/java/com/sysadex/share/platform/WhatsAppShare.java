/*
 * Builds a WhatsApp share as a plain-text ACTION_SEND intent. The setters store values on the
 * instance and return it so calls can be chained. share() then joins the stored subject and link
 * into one text extra and opens a system chooser limited to the WhatsApp package, started from the
 * activity given at construction.
 */
package com.sysadex.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sysadex.share.common.BasePlatformShare;
import com.sysadex.share.common.ShareListener;

import java.lang.ref.WeakReference;

public class WhatsAppShare extends BasePlatformShare {
    private String tag = this.getClass().getSimpleName();
    private WeakReference<Activity> activityRef;
    private Activity activity;
    private final String packageName = "com.whatsapp";

    private String subject;
    private Uri imageUri;
    private String text;

    public WhatsAppShare(Activity mActivity) {
        this.activityRef = new WeakReference<>(mActivity);
        this.activity = this.activityRef.get();
    }

    public WhatsAppShare setSubject(String content) {
        this.subject = content;
        return this;
    }

    @Override
    public BasePlatformShare setImage(Uri uri) {
        this.imageUri = uri;
        return this;
    }

    @Override
    public BasePlatformShare setLink(String link) {
        this.text = link;
        return this;
    }

    @Override
    public void share() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/*");
        // Subject and link are joined with a newline: subject "Hi" and link "site" give
        // "Hi\nsite".
        intent.putExtra("android.intent.extra.TEXT", this.subject + "\n" + this.text);
        intent.setPackage("com.whatsapp");
        // The chooser's result comes back to the activity's onActivityResult with request code
        // 140.
        this.activity.startActivityForResult(Intent.createChooser(intent, "Share to"), 140);
    }

    public WhatsAppShare setListener(ShareListener listener) {
        return this;
    }

    @Override
    public BasePlatformShare setText(String text) {
        // setText delegates to setSubject, so this text becomes the first line of the shared
        // message.
        return this.setSubject(text);
    }

    public BasePlatformShare setListener2(ShareListener listener) {
        return this.setListener(listener);
    }
}
