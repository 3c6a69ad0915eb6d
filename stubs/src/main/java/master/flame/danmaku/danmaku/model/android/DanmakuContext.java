// Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku.danmaku.model.android).
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Settings of a DanmakuView; the setters chain. */
public class DanmakuContext {
    /** Creates danmakus. */
    public final Factory t = new Factory();
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public BaseCacheStuffer.Proxy proxy;
    private float strokeWidth;
    public float scrollSpeedFactor = 1f, textScale = 1f;
    public boolean mergeDuplicates;
    public int margin;
    /** By danmaku type (1 = scrolling). */
    public Map<Integer, Integer> maxLines;
    public Map<Integer, Boolean> preventOverlapping;

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Text style; style 2 strokes the text, values[0] being the stroke width. */
    public DanmakuContext a(int style, float... values) {
        strokeWidth = style == 2 && values.length > 0 ? values[0] : 0;
        cacheStuffer.strokeWidth = strokeWidth;
        return this;
    }

    /** Drops a danmaku whose text is already held. */
    public DanmakuContext a(boolean mergeDuplicates) {
        this.mergeDuplicates = mergeDuplicates;
        return this;
    }

    /** Scroll duration factor: above 1 scrolls slower. */
    public DanmakuContext c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext b(float textScale) {
        this.textScale = textScale;
        return this;
    }

    public DanmakuContext a(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = cacheStuffer;
        this.proxy = proxy;
        cacheStuffer.strokeWidth = strokeWidth;
        return this;
    }

    public DanmakuContext a(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public DanmakuContext b(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping = preventOverlapping;
        return this;
    }

    /** Space between lines and between danmakus on a line, in px. */
    public DanmakuContext a(int margin) {
        this.margin = margin;
        return this;
    }

    public static final class Factory {
        /** Type 1 (scrolling right to left) is the only kind shown here; other types give null. */
        public BaseDanmaku a(int type) {
            return type == 1 ? new BaseDanmaku() : null;
        }
    }
}
