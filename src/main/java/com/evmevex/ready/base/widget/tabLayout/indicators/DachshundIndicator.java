package com.evmevex.ready.base.widget.tabLayout.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * A dot that stretches like a dachshund on its way to the next tab: its leading end runs ahead
 * (decelerating) while the trailing end follows (accelerating), so it is longest half way.
 */
public class DachshundIndicator implements AnimatedIndicatorInterface {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final AccelerateInterpolator accelerate = new AccelerateInterpolator();
    private final DecelerateInterpolator decelerate = new DecelerateInterpolator();
    private int startX, endX, top, bottom;
    private int height;
    private float fraction;

    /**
     * left and right are the centres of the two tabs; the lower index is the one the indicator
     * starts from at play time 0.
     */
    @Override
    public void setIntValues(int left, int top, int right, int bottom, int fromIndex, int toIndex) {
        startX = fromIndex <= toIndex ? left : right;
        endX = fromIndex <= toIndex ? right : left;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        this.height = height;
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        paint.setColor(color);
    }

    @Override
    public long getDuration() {
        return DEFAULT_DURATION;
    }

    @Override
    public void setCurrentPlayTime(long currentPlayTime) {
        fraction = Math.max(0f, Math.min(1f, currentPlayTime / (float) getDuration()));
    }

    @Override
    public void draw(Canvas canvas) {
        float head = startX + (endX - startX) * decelerate.getInterpolation(fraction);
        float tail = startX + (endX - startX) * accelerate.getInterpolation(fraction);
        float radius = height / 2f;
        float centreY = (top + bottom) / 2f;
        rect.set(Math.min(head, tail) - radius, centreY - radius, Math.max(head, tail) + radius, centreY + radius);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
