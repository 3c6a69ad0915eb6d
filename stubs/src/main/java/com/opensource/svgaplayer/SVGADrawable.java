// Stand-in for SVGAPlayer's SVGADrawable (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws the current frame as a plain placeholder: its bounds filled translucent, with a progress bar. */
public class SVGADrawable extends Drawable {
    /**
     * Draws no movie content. The fill colour is a hash of the source bytes, and the bar fills
     * (frame+1)/FRAMES of the width, so frame 29 of 60 fills half.
     */
    final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint();
    private int alpha = 0xFF;
    int frame;
    boolean cleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) return;
        Rect b = getBounds();
        paint.setColor(videoItem.color());
        paint.setAlpha(alpha * 0x60 / 0xFF);
        canvas.drawRect(b, paint);
        paint.setAlpha(alpha * 0xC0 / 0xFF);
        float done = b.width() * (frame + 1f) / SVGAVideoEntity.FRAMES;
        canvas.drawRect(b.left, b.bottom - Math.max(2, b.height() / 10), b.left + done, b.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
