// Stand-in for the Facebook SDK: photos to share.
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public Intent toIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Only the first photo's URI is attached. Bitmaps and further photos are left out.
        if (!photos.isEmpty() && photos.get(0).imageUrl != null) {
            intent.putExtra(Intent.EXTRA_STREAM, photos.get(0).imageUrl);
        }
        return intent;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
