/*
 * Scales any bitmap to a 40 by 40 pixel filtered thumbnail, ignoring its aspect ratio.
 */
package com.evmevex.ready.base.utils;

import android.graphics.Bitmap;

public class BitMapUtils {

    public static Bitmap createThumbnail(Bitmap bmp) {
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 40, 40, true);
        return thumbBmp;
    }
}
