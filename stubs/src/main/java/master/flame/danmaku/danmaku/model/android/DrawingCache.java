// Stand-in for DanmakuFlameMaster's drawing cache (master.flame.danmaku.danmaku.model.android).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** A danmaku drawn once into a bitmap of its measured size. */
public class DrawingCache {
    private Bitmap bitmap;

    public Bitmap get(BaseDanmaku danmaku, BaseCacheStuffer stuffer, TextPaint paint) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(danmaku.o)), Math.max(1, (int) Math.ceil(danmaku.p)), Bitmap.Config.ARGB_8888);
            stuffer.draw(danmaku, new Canvas(bitmap), 0, 0, paint);
        }
        return bitmap;
    }

    /** Drops the bitmap; the next draw renders the danmaku again. */
    public void b() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
