// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku.danmaku.model.android).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Lays out Spanned text (images included) with a StaticLayout kept in the danmaku's d; plain text as one line. */
public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float width, height;
        if (danmaku.text instanceof Spanned) {
            StaticLayout layout = layout(danmaku, paint);
            width = layout.getWidth();
            height = layout.getHeight();
        } else {
            // Plain text is measured as a single line here, while the library's stuffer splits it
            // at line breaks and stacks the lines.
            width = paint.measureText(danmaku.text == null ? "" : danmaku.text.toString());
            height = paint.descent() - paint.ascent();
        }
        danmaku.o = width + 2 * danmaku.m + strokeWidth;
        danmaku.p = height + 2 * danmaku.m + strokeWidth;
    }

    @Override
    void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        if (!(danmaku.text instanceof Spanned)) {
            super.drawText(danmaku, canvas, left, top, paint);
            return;
        }
        canvas.save();
        canvas.translate(left, top);
        layout(danmaku, paint).draw(canvas);
        canvas.restore();
    }

    private static StaticLayout layout(BaseDanmaku danmaku, TextPaint paint) {
        if (!(danmaku.d instanceof StaticLayout)) {
            int width = (int) Math.ceil(Layout.getDesiredWidth(danmaku.text, paint));
            danmaku.d = new StaticLayout(danmaku.text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return (StaticLayout) danmaku.d;
    }
}
