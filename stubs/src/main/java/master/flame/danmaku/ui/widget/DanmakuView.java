// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.DrawingCache;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Holds the danmakus it is given; each enters at its time on the first free line and scrolls from
 * the right edge to the left one in 3.8 s times the context's speed factor, drawn by the context's
 * cache stuffer. The clock, frames and callbacks run on the main thread.
 */
public class DanmakuView extends View implements IDanmakuView {
    private static final long BASE_DURATION = 3800, FRAME = 16;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> waiting = new ArrayList<>(), onScreen = new ArrayList<>();
    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return clickListener != null;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener == null) return false;
            IDanmakus hit = danmakusAt(e);
            return hit.d() != null ? clickListener.a(hit) : clickListener.onViewClick(DanmakuView.this);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            IDanmakus hit = danmakusAt(e);
            if (clickListener != null && hit.d() != null) clickListener.b(hit);
        }
    });
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean prepared, started, paused, shown = true, drawingCache, ticking;
    private long base, pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Takes the parser's danmakus and the settings, then reports prepared (b()). */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        // The parser runs synchronously on the calling thread here, while the library hands
        // parsing to its draw thread and returns at once.
        IDanmakus danmakus = parser.getDanmakus();
        if (danmakus != null) for (BaseDanmaku danmaku : danmakus) add(danmaku);
        prepared = true;
        handler.post(() -> {
            if (prepared && callback != null) callback.b();
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /** Starts the clock at 0. */
    public void start() {
        started = true;
        paused = false;
        base = SystemClock.uptimeMillis();
        restartFrames();
    }

    public void pause() {
        if (paused) return;
        pausedAt = getCurrentTime();
        paused = true;
        stopFrames();
    }

    public void resume() {
        if (!paused) return;
        base = SystemClock.uptimeMillis() - pausedAt;
        paused = false;
        restartFrames();
    }

    /** The clock in ms: 0 before start, frozen while paused. */
    public long getCurrentTime() {
        return started && !paused ? SystemClock.uptimeMillis() - base : pausedAt;
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    public void clearDanmakusOnScreen() {
        for (BaseDanmaku danmaku : onScreen) retire(danmaku);
        onScreen.clear();
        invalidate();
    }

    /** Drops every danmaku held, waiting ones included. */
    public void clear() {
        clearDanmakusOnScreen();
        for (BaseDanmaku danmaku : waiting) retire(danmaku);
        waiting.clear();
    }

    public void release() {
        clear();
        stopFrames();
        prepared = started = paused = false;
        pausedAt = 0;
    }

    /** Adds a danmaku to show at its time; may be called from any thread. */
    public void addDanmaku(BaseDanmaku danmaku) {
        onMain(() -> add(danmaku));
    }

    /** The danmaku's text changed: its layout and cache are rebuilt, its size too if asked. */
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        onMain(() -> {
            danmaku.d = null;
            if (danmaku.w != null) danmaku.w.b();
            if (remeasure && config != null) config.cacheStuffer.measure(danmaku, paintFor(danmaku), false);
            invalidate();
        });
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else handler.post(action);
    }

    private void add(BaseDanmaku danmaku) {
        if (config == null) return;
        if (config.mergeDuplicates && (holds(waiting, danmaku) || holds(onScreen, danmaku))) return;
        if (config.proxy != null) config.proxy.prepareDrawing(danmaku, false);
        config.cacheStuffer.measure(danmaku, paintFor(danmaku), false);
        int index = waiting.size();
        while (index > 0 && waiting.get(index - 1).time > danmaku.time) index--;
        waiting.add(index, danmaku);
        restartFrames();
    }

    private static boolean holds(List<BaseDanmaku> list, BaseDanmaku danmaku) {
        for (BaseDanmaku held : list) if (String.valueOf(held.text).equals(String.valueOf(danmaku.text))) return true;
        return false;
    }

    private TextPaint paintFor(BaseDanmaku danmaku) {
        paint.setTextSize(danmaku.k * config.textScale);
        paint.setColor(danmaku.f);
        return paint;
    }

    private void restartFrames() {
        if (ticking || !started || paused || (waiting.isEmpty() && onScreen.isEmpty())) return;
        ticking = true;
        handler.post(tick);
    }

    private void stopFrames() {
        handler.removeCallbacks(tick);
        ticking = false;
    }

    private long duration() {
        return (long) (BASE_DURATION * config.scrollSpeedFactor);
    }

    /** One frame: retire danmakus that left, let due ones enter, redraw. */
    private void tick() {
        long now = getCurrentTime();
        timer.currentTime = now;
        // This callback and the others run on the main thread here, while the library calls them
        // from its draw thread.
        if (callback != null) callback.a(timer);
        for (Iterator<BaseDanmaku> it = onScreen.iterator(); it.hasNext(); ) {
            BaseDanmaku danmaku = it.next();
            if (now - danmaku.time > duration()) {
                it.remove();
                retire(danmaku);
            }
        }
        while (!waiting.isEmpty() && waiting.get(0).time <= now) {
            BaseDanmaku danmaku = waiting.get(0);
            float top = freeTop(danmaku, now);
            if (top < 0) break;
            waiting.remove(0);
            danmaku.time = now;
            danmaku.top = top;
            onScreen.add(danmaku);
            if (callback != null) callback.a(danmaku);
        }
        if (shown) invalidate();
        if (!ticking) return;
        if (waiting.isEmpty() && onScreen.isEmpty()) {
            ticking = false;
            if (callback != null) callback.a();
        } else {
            handler.postDelayed(tick, FRAME);
        }
    }

    /** Top of the first line the danmaku can enter without catching up with the one before; -1 to wait. */
    private float freeTop(BaseDanmaku danmaku, long now) {
        float lineHeight = danmaku.p + config.margin;
        Integer max = config.maxLines == null ? null : config.maxLines.get(1);
        int lines = max != null && max > 0 ? max : Math.max(1, (int) (getHeight() / lineHeight));
        for (int line = 0; line < lines; line++) {
            if (lineFree(line * lineHeight, danmaku, now)) return line * lineHeight;
        }
        boolean prevent = config.preventOverlapping != null && Boolean.TRUE.equals(config.preventOverlapping.get(1));
        return prevent && danmaku.n <= 0 ? -1 : (int) (Math.random() * lines) * lineHeight;
    }

    private boolean lineFree(float top, BaseDanmaku danmaku, long now) {
        float width = getWidth();
        for (BaseDanmaku other : onScreen) {
            if (other.top >= top + danmaku.p || top >= other.top + other.p) continue;
            float tail = left(other, now) + other.o + config.margin;
            // The newcomer is faster when wider: it must not reach the other's tail before that leaves.
            if (tail > width || (width + danmaku.o) * tail > width * (width + other.o)) return false;
        }
        return true;
    }

    private float left(BaseDanmaku danmaku, long now) {
        return getWidth() - (now - danmaku.time) * (getWidth() + danmaku.o) / duration();
    }

    private void retire(BaseDanmaku danmaku) {
        if (config.proxy != null) config.proxy.releaseResource(danmaku);
        if (danmaku.w != null) danmaku.w.b();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown || config == null) return;
        long now = getCurrentTime();
        for (BaseDanmaku danmaku : onScreen) {
            paintFor(danmaku);
            if (drawingCache) {
                // One bitmap per danmaku, drawn lazily on the main thread here, while the library
                // builds its drawing caches on a separate cache thread.
                if (danmaku.w == null) danmaku.w = new DrawingCache();
                android.graphics.Bitmap cached = danmaku.w.get(danmaku, config.cacheStuffer, paint);
                float left = left(danmaku, now);
                // Placed by its rectangle, which the canvas clips where the danmaku runs past the edge.
                canvas.drawBitmap(cached, null, new android.graphics.RectF(left, danmaku.top, left + cached.getWidth(), danmaku.top + cached.getHeight()), null);
            } else {
                config.cacheStuffer.draw(danmaku, canvas, left(danmaku, now), danmaku.top, paint);
            }
        }
    }

    private IDanmakus danmakusAt(MotionEvent e) {
        Danmakus hit = new Danmakus();
        long now = getCurrentTime();
        for (BaseDanmaku danmaku : onScreen) {
            float left = left(danmaku, now);
            if (e.getX() >= left && e.getX() <= left + danmaku.o && e.getY() >= danmaku.top && e.getY() <= danmaku.top + danmaku.p) hit.add(danmaku);
        }
        return hit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
