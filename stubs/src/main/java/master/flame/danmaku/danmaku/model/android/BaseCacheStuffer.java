// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (master.flame.danmaku.danmaku.model.android).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures and draws danmakus; subclasses may override the pieces. */
public abstract class BaseCacheStuffer {
    /** Outline width of plain text (context style 2), 0 for none; measure leaves room for it. */
    float strokeWidth;
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Sets the danmaku's o/p (drawn size, padding m included) for the paint. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    /** Drawn behind the text; nothing by default. */
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /** Outlines a line of text whose baseline starts at (left, top). */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** Draws the danmaku with its top-left corner at (left, top). */
    public void draw(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        drawBackground(danmaku, canvas, left, top);
        if (danmaku.i != 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(danmaku.i);
            canvas.drawRect(left, top, left + danmaku.o, top + danmaku.p, border);
        }
        float inset = danmaku.m + strokeWidth / 2;
        drawText(danmaku, canvas, left + inset, top + inset, paint);
    }

    void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        float baseline = top - paint.ascent();
        if (strokeWidth > 0) {
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setColor(Color.BLACK);
            stroke.setStrokeWidth(strokeWidth);
            stroke.setTextSize(paint.getTextSize());
            stroke.setTypeface(paint.getTypeface());
            drawStroke(danmaku, text, canvas, left, baseline, stroke);
        }
        canvas.drawText(text, left, baseline, paint);
    }

    /** Hooks around a danmaku's life on screen. */
    public abstract static class Proxy {
        /** Called when the danmaku is added, before it is measured. */
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** Called when the danmaku leaves the screen or is cleared. */
        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
