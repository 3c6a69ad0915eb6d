// Stand-in for the Facebook SDK: one photo to share, as a bitmap or an image URI.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {

    final Bitmap bitmap;
    final Uri imageUrl;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        imageUrl = builder.imageUrl;
    }

    public static class Builder {
        private Bitmap bitmap;
        private Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
