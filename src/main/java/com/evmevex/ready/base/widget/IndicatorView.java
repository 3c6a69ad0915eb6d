/*
 * Draws count grey dots spaced evenly about the view's centre and one darker dot over them at
 * selected, a position measured in dots that may be fractional. initIndicator sets the count and
 * puts the dark dot on the first dot. playByStartPointToNext animates selected from one index to
 * another over 200 ms, redrawing each frame, so the dark dot slides between grey ones. Both calls
 * cancel a running slide first, so a leftover animation cannot overwrite the reset or the new
 * position.
 */
package com.evmevex.ready.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evmevex.ready.R;

/**
 * A centred row of page dots; the dark dot marking the current page slides from one dot to
 * another when the page changes.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float step;
    private int count;
    private float selected;
    private ValueAnimator animator;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        step = 12 * density;
    }

    /**
     * Shows count dots with the first one selected.
     */
    public void initIndicator(int count) {
        if (animator != null) {
            animator.cancel();
        }
        this.count = count;
        selected = 0;
        invalidate();
    }

    /**
     * Slides the selection from dot from to dot to.
     */
    public void playByStartPointToNext(int from, int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to).setDuration(200);
        animator.addUpdateListener(animation -> {
            selected = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The row is (count - 1) * step wide and centred: with width 300 px, count 4 and step 36
        // px, startX = (300 - 108) / 2 = 96, giving dots at 96, 132, 168 and 204.
        float startX = (getWidth() - (count - 1) * step) / 2;
        float cy = getHeight() / 2f;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_CBCBC6));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, paint);
        }
        // With no dots there is nothing to mark, so the dark dot is skipped.
        if (count > 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_4d545c));
            canvas.drawCircle(startX + selected * step, cy, radius, paint);
        }
    }
}
