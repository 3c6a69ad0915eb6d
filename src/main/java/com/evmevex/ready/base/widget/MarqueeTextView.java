package com.evmevex.ready.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line TextView whose text runs from right to left at a steady speed, over and over, once
 * resumeScroll() is called. It starts paused; pauseScroll() stops the text where it is.
 */
public class MarqueeTextView extends TextView {
    private final Scroller scroller;
    private final float speed;
    private boolean paused = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(null);
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);
        speed = 50 * getResources().getDisplayMetrics().density;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pauseScroll() {
        paused = true;
        // forceFinished keeps the current offset, so resuming continues from here.
        scroller.forceFinished(true);
    }

    public void resumeScroll() {
        if (!paused) {
            return;
        }
        paused = false;
        scrollFrom(getScrollX());
    }

    /**
     * Scrolls from offset x until the text's end has left the view on the left; an offset already
     * past the end starts again from the right edge. Empty text does not move.
     */
    private void scrollFrom(int x) {
        int textWidth = (int) getPaint().measureText(getText().toString());
        if (textWidth == 0) {
            return;
        }
        if (x >= textWidth) {
            x = -getWidth();
        }
        int distance = textWidth - x;
        scroller.startScroll(x, 0, distance, 0, (int) (distance * 1000 / speed));
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // A finished pass ends past the text, so the next one starts from the right edge.
        if (!paused && scroller.isFinished()) {
            scrollFrom(getScrollX());
        }
    }
}
