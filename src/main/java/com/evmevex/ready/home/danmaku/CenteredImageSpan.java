/*
 * Draws an image span centred vertically in its line and reports line metrics spread evenly around
 * the image's middle.
 */
package com.evmevex.ready.home.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {


    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // With a drawable 40 px tall and a font 32 px tall, centerY is 8, so ascent becomes
            // -28 and descent 12.
            int centerY = fontHeight / 4;
            int top = drHeight / 2 - centerY;
            int bottom = drHeight / 2 + centerY;

            fm.ascent = -(bottom);
            fm.top = fm.ascent;
            fm.bottom = top;
            fm.descent = top;
        }

        // The width is the right edge of the bounds, which equals the drawable's width only when
        // its bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.save();
        Drawable drawable = getDrawable();

        // Centring uses bounds.bottom as the image height: a 50 px line with a 40 px image gives
        // dY 5. The save and restore calls undo the translate.
        int dY = (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, top + dY);

        drawable.draw(canvas);
        canvas.restore();
    }
}
