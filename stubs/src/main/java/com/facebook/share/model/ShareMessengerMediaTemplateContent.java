// Stand-in for the Facebook SDK: Messenger's media template content type (only its class is used).
package com.facebook.share.model;

import android.content.Intent;

public final class ShareMessengerMediaTemplateContent extends ShareContent {

    @Override
    public Intent toIntent() {
        return new Intent(Intent.ACTION_SEND);
    }
}
