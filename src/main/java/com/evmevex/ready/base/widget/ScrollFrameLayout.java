/*
 * A FrameLayout that watches vertical drags passing through it and reports hide or show requests
 * to a listener, without consuming any event. On each move it compares y with the reference set on
 * ACTION_DOWN. Past 100 px upward it calls onScrollUp and sets isHide; past 100 px downward it
 * calls onScrollDown and clears isHide. After a report the reference moves to the current y.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evmevex.ready.base.utils.LogUtils;

public class ScrollFrameLayout extends FrameLayout {

    //当前是否隐藏 默认显示
    boolean isHide = false;
    //接口
    onScrollListener onScrollListener;
    /**
     * Reference y in this view's coordinates; reset on each ACTION_DOWN and after each report.
     */
    private float downY;

    public ScrollFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A positive gap means the finger moved down; for example, down at 300 and now at
                // 420 gives 120, past the 100 threshold.
                float gap = ev.getY() - downY;
                if (gap > 100) {//下滑
                    if (isHide) {
                        isHide = false;
                        if (onScrollListener != null) {
                            LogUtils.logInfo("1...................下滑");
                            downY = ev.getY();
                            onScrollListener.onScrollDown();
                        }
                    }
                } else if (gap < -100) {//上滑

                    // isHide lets each direction fire once, so a repeated up-swipe while hidden
                    // does nothing until a down-swipe. With no listener the flag still changes,
                    // but downY is not moved.
                    if (!isHide) {
                        isHide = true;
                        if (onScrollListener != null) {
                            LogUtils.logInfo("1...................上滑");
                            downY = ev.getY();
                            onScrollListener.onScrollUp();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
        }
        // Every event is passed on, so children receive the gesture unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnScrollListener(onScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface onScrollListener {

        void onScrollUp();

        void onScrollDown();
    }
}
