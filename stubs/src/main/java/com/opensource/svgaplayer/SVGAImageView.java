// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays the SVGADrawable it shows in real time: one frame every 1/FPS s, onStep per frame, c()
 * per further loop, a() after the last loop (loops 0 plays forever).
 */
public class SVGAImageView extends ImageView {
    /**
     * Frames are timed by main-looper Handler posts every 1000/FPS ms, 50 ms at 20 FPS. The
     * entity's nominal 60 frames and 20 FPS set the timing for every source, not a frame rate read
     * from the file.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::step;
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating;
    private int frame, loopsDone;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Plays from the first frame; does nothing until an SVGADrawable is set. */
    public void startAnimation() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        handler.removeCallbacks(tick);
        frame = 0;
        loopsDone = 0;
        animating = true;
        drawable.cleared = false;
        step();
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) callback.b();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops; clear removes the picture, otherwise the current frame stays. */
    public void stopAnimation(boolean clear) {
        animating = false;
        handler.removeCallbacks(tick);
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null && clear) {
            drawable.cleared = true;
            drawable.invalidateSelf();
        }
    }

    private void step() {
        SVGADrawable drawable = svgaDrawable();
        if (!animating || drawable == null) return;
        boolean repeat = frame == SVGAVideoEntity.FRAMES;
        if (repeat) {
            if (loops > 0 && ++loopsDone >= loops) {
                stopAnimation();
                if (callback != null) callback.a();
                return;
            }
            frame = 0;
        }
        int current = frame++;
        drawable.frame = current;
        drawable.invalidateSelf();
        handler.postDelayed(tick, 1000 / SVGAVideoEntity.FPS);
        if (callback == null) return;
        if (repeat) callback.c();
        if (animating) callback.onStep(current, (current + 1) / (double) SVGAVideoEntity.FRAMES);
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
