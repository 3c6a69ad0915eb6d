// Stand-in for Twitter Kit's in-app composer, reached only with a signed-in session (never here).
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Shows no composer screen. createIntent carries only the text, image and user name, and throws
 * NullPointerException when no session is set.
 */
public class ComposerActivity extends Activity {

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            return new Intent(context, ComposerActivity.class).putExtra("text", text)
                    .putExtra("image", image).putExtra("user", session.getUserName());
        }
    }
}
