// Stand-in for the Facebook SDK: a link to share, with its quote and title.
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    private final Uri contentUrl;
    private final String quote;
    private final String title;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
        title = builder.title;
    }

    @Override
    public Intent toIntent() {
        // The SDK's share content builds no intent. This stub sends the link as plain text, the
        // title as the subject and the quote under a custom extra.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(contentUrl));
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (quote != null) {
            intent.putExtra("quote", quote);
        }
        return intent;
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;
        private String title;

        /**
         * setContentUrl
         */
        public Builder a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * setQuote
         */
        public Builder a(String quote) {
            this.quote = quote;
            return this;
        }

        /**
         * setContentTitle
         */
        public Builder b(String title) {
            this.title = title;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
