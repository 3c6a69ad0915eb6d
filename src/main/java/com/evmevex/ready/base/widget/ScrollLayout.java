package com.evmevex.ready.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A container whose content rests in one of three places: 0 normal, 1 scrolled up out of sight,
 * 2 pulled down by a quarter of its height. Drags move it with scrollBy; toggle() and dealUp()
 * glide it to a resting place.
 */
public class ScrollLayout extends FrameLayout {
    private final Scroller scroller;
    private int currentStatus;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Glides to the resting place of status (0, 1 or 2) and makes it current.
     */
    public void toggle(int status) {
        currentStatus = status;
        int target = status == 1 ? getHeight() : status == 2 ? -getHeight() / 4 : 0;
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
        invalidate();
    }

    /**
     * Settles a released pull: pulled down past offset (a negative scroll) it goes to status 2,
     * otherwise back to the current status.
     */
    public void dealUp(int offset) {
        toggle(getScrollY() <= offset ? 2 : currentStatus);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
