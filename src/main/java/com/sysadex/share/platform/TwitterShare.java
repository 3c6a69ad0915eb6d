/*
 * Shares text, a link and an image to Twitter; share opens the SDK's TweetComposer with whatever
 * is set. A second path, shareWithSession, runs from the session callback's success and starts
 * ComposerActivity with the current session. It registers a BroadcastReceiver first, so the upload
 * success or failure broadcast reaches the ShareListener as onSuccess or onError. The set methods
 * delegate to matching with methods, which store the value and return this.
 */
package com.sysadex.share.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sysadex.share.common.BasePlatformShare;
import com.sysadex.share.common.Platform;
import com.sysadex.share.common.ShareListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("unchecked")
public class TwitterShare extends BasePlatformShare  {


    private Activity activity;
    private ShareListener listener;
    private String text;
    private Uri imageUri;
    private String linkUrl;
    private String tag = getClass().getSimpleName();
    private WeakReference<Activity> activityRef;
    private MyResultReceiver resultReceiver;
    private IntentFilter intentFilter;

    /**
     * Keeps the activity used for sharing and for the receiver, so the activity must not be null here.
     */
    public TwitterShare(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
        //订阅监听广播
        intentFilter = new IntentFilter();
        // These two actions are the only ones MyResultReceiver is registered for, so its else
        // branch handles upload failures.
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        // One receiver object is created per share object and reused for every registration.
        resultReceiver = new MyResultReceiver();
    }


    /**
     * On success it logs the user name and two values read from the session data, then calls
     * shareWithSession. A failure is only logged, and the listener is not told.
     */
    private Callback<TwitterSession> sessionCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            String userName = result.data.getUserName();
            long userId = result.data.c();
            long id = result.data.b();
            Log.e( tag, "success name: " + userName + " ,userId: " + userId + " ,id: " + id );
            shareWithSession();
        }

        @Override
        public void failure(TwitterException exception) {
            Log.e(tag, "failure:" +exception.getMessage());
        }
    };

    /**
     * Each override forwards to its with counterpart, which returns TwitterShare, so callers
     * holding a TwitterShare keep the concrete type while chaining.
     */
    @Override
    public BasePlatformShare setText(String text) {
       return withText( text );
    }

    @Override
    public BasePlatformShare setImage(Uri imgUri) {
        return withImage( imgUri );
    }

    @Override
    public BasePlatformShare setLink(String linkUrl) {
        return withLink( linkUrl );
    }

    @Override
    public BasePlatformShare setListener(ShareListener listener) {
        return withListener( listener );
    }


    public TwitterShare withText(String text) {
        this.text = text;
        return this;
    }

    public TwitterShare withImage(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public TwitterShare withLink(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public TwitterShare withListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public void share() {
        shareWithComposer();
    }

    /**
     * Text, link and image are each added only when non-null, and no listener callback is made on
     * this path.
     */
    private void shareWithComposer() {
        TweetComposer.Builder builder = new TweetComposer.Builder( activity );
        if (text != null)
            builder.text(text);
        if (linkUrl != null) {
            // A link that URL rejects is printed and dropped, and the composer still opens with
            // the text and image.
            try {
                builder.url( new URL(linkUrl) );
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        if (imageUri != null)
            builder.image(imageUri);
        builder.show();
    }

    private void shareWithSession() {
        TwitterSession session = (TwitterSession) TwitterCore.getInstance().f().b();
        ComposerActivity.Builder builder = new ComposerActivity.Builder( activity );
        // With no session, the method returns before registering the receiver or starting any
        // activity.
        if (session == null) {
            return;
        }

        builder.session(session);
        if (text != null)
            builder.text( this.text);
        if (imageUri != null)
            builder.image( this.imageUri);
        Intent i = builder.createIntent();
        // The receiver is registered just before the composer starts and unregisters itself in
        // onReceive, so each session share expects exactly one success or failure broadcast.
        activity.registerReceiver( resultReceiver,intentFilter );
        activity.startActivity(i);
    }
    /**
     * Maps the upload broadcasts to the listener. The success action reads EXTRA_TWEET_ID for
     * logging and calls onSuccess; any other action reads the retry intent extra and calls
     * onError.
     */
    class MyResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e( "MyResultReceiver","intent.getAction()== "+intent.getAction() );
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals( intent.getAction() )) {
                Bundle bundle = intent.getExtras();
                long tweetId = bundle.getLong("EXTRA_TWEET_ID");

                Log.e( "MyResultReceiver","success Twitter分享成功的回调  tweetId = "+tweetId );
                if (listener != null) {
                    listener.onSuccess( Platform.TWITTER );
                }

            } else {
                Bundle bundle = intent.getExtras();
                Intent retryIntent = bundle.getParcelable("EXTRA_RETRY_INTENT");
                Log.e( "MyResultReceiver"," Twitter分享failure的回调" );
                if (listener != null) {
                    listener.onError( Platform.TWITTER );
                }
            }
            // Unregisters after either outcome, so a later shareWithSession must register the
            // receiver again.
            activity.unregisterReceiver( this );
        }
    }

}
