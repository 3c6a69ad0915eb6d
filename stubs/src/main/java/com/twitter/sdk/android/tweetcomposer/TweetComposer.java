// Stand-in for Twitter Kit's tweet composer: opens the Twitter app's share screen with the text,
// link and image, or the web intent page when the app is missing.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Twitter Kit's builder throws on a null argument or on a value set twice. These setters
         * instead accept null, and a later call replaces the earlier value.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            String tweet = (text == null ? "" : text) + (url == null ? "" : " " + url);
            Intent intent = new Intent(Intent.ACTION_SEND).setType(imageUri == null ? "text/plain" : "image/jpeg")
                    .putExtra(Intent.EXTRA_TEXT, tweet.trim()).setPackage("com.twitter.android");
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            try {
                context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                return intent;
            } catch (PackageManager.NameNotFoundException e) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                        .appendQueryParameter("text", text == null ? "" : text)
                        .appendQueryParameter("url", url == null ? "" : url.toString()).build());
            }
        }

        public void show() {
            context.startActivity(createIntent());
        }
    }
}
