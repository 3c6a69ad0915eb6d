/*
 * A DanmakuView subclass that turns vertical drags on itself into scrolling of a separate
 * ScrollLayout and, on release, asks that layout to change state. Each move scrolls the layout by
 * half the finger travel since the previous event, and the sign of the last move decides what
 * happens on release. setScrollLayout must be called before the first move event reaches this
 * view.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 滑动控件
 */
public class ScrollLinearLayout extends DanmakuView {

    private Scroller mScroller;

    private ViewGroup mInRecycleView;
    private static int DRAG_Y_MAX = 3;

    private float mLastY;
    private OnScrollListener listener;
    private int mMoveY;
    /**
     * Signed travel of the most recent move, reset to 0 on down; negative means the finger last
     * moved down.
     */
    private int mMoveMacY;
    private ScrollLayout scrollLayout;

    public ScrollLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mMoveMacY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: last y 300, now 280 gives 20, so the layout
                // scrolls by 10.
                mMoveY = (int) (mLastY - y);
                Log.e("MotionEvent", "getScrollY = " + getScrollY());
                Log.e("MotionEvent", "moveY = " + mMoveY);
                scrollLayout.scrollBy(0, (int)(mMoveY/2));
                mMoveMacY = mMoveY;
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A downward last move only acts when the layout status is 0.
                if (mMoveMacY < 0) {
                    if(scrollLayout.getCurrentStatus() == 0){
                        //下拉
                        scrollLayout.dealUp(-120);
                    }
                } else {
                    // Also reached when there was no move since down; then mMoveMacY is 0 and
                    // dealUp changes nothing.
                    dealUp();
                }

                Log.e("BackLayerLinearLayout", "ACTION_UP mMoveY/2 = " + mMoveY / 2);
                Log.e("BackLayerLinearLayout", "ACTION_UP getScrollY = " + getScrollY());
                Log.e("BackLayerLinearLayout", "ACTION_UP getY = " + ev.getY());

                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view after
        // down.
        return true;
    }

    // 上滑时切换 scrollLayout 的状态（0 -> 1，2 -> 0）
    public void dealUp(){
        // Only an upward last move switches state.
        if(mMoveMacY > 0){
            if(scrollLayout.getCurrentStatus() == 0){
                scrollLayout.toggle(1);
            }else if(scrollLayout.getCurrentStatus() == 2){
                scrollLayout.toggle(0);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, each frame moves this view to its current position and
        // asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnScrollListener {
        void onClickUp(View view);
        void onClickDown(View view);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public void setInRecycleView(ViewGroup mInRecycleView) {
        this.mInRecycleView = mInRecycleView;
    }

    public void setScrollLayout(ScrollLayout layout){
        this.scrollLayout = layout;
    }

}
