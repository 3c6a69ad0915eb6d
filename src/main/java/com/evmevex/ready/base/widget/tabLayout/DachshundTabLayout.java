/*
 * Replaces TabLayout's selection indicator with a DachshundIndicator drawn over the tabs. The
 * constructor reads tabIndicatorColor from the TabLayout style, gives the indicator a 6 dp height
 * and makes the built-in indicator transparent. setupWithViewPager attaches a page listener that
 * records the scrolled page and offset and then invalidates. dispatchDraw aims the indicator from
 * that tab's centre to the next tab's centre and sets its play time to the offset's share of its
 * duration, so the shape tracks the swipe.
 */
package com.evmevex.ready.base.widget.tabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evmevex.ready.base.widget.tabLayout.indicators.AnimatedIndicatorInterface;
import com.evmevex.ready.base.widget.tabLayout.indicators.DachshundIndicator;

/**
 * A TabLayout whose selection indicator is a DachshundIndicator that follows the linked ViewPager's
 * scrolling, in the layout's tabIndicatorColor, in place of the built-in line.
 */
public class DachshundTabLayout extends TabLayout {
    private final AnimatedIndicatorInterface indicator = new DachshundIndicator();
    private final int indicatorHeight;
    private int position;
    private float positionOffset;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            DachshundTabLayout.this.position = position;
            DachshundTabLayout.this.positionOffset = positionOffset;
            invalidate();
        }
    };

    public DachshundTabLayout(Context context) {
        this(context, null);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.design.R.attr.tabStyle);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.TabLayout,
                defStyleAttr, android.support.design.R.style.Widget_Design_TabLayout);
        indicator.setSelectedTabIndicatorColor(a.getColor(android.support.design.R.styleable.TabLayout_tabIndicatorColor, Color.WHITE));
        a.recycle();
        indicatorHeight = (int) (6 * getResources().getDisplayMetrics().density);
        indicator.setSelectedTabIndicatorHeight(indicatorHeight);
        // The built-in indicator is hidden; dispatchDraw draws ours.
        setSelectedTabIndicatorColor(Color.TRANSPARENT);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        if (viewPager != null) {
            // Removing first keeps a repeated setup with the same pager from registering the
            // listener twice.
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.addOnPageChangeListener(pageListener);
            // Starts from the pager's current page with no offset, so the indicator is placed
            // before any scroll is reported.
            position = viewPager.getCurrentItem();
            positionOffset = 0;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ViewGroup strip = (ViewGroup) getChildAt(0);
        int count = strip.getChildCount();
        if (count == 0) {
            return;
        }
        // Tabs run left to right (the app forces LTR), from the current page to the next one.
        int from = Math.min(position, count - 1);
        // On the last tab from and to are equal, so the indicator rests there; e.g., with 3 tabs
        // and position 2, both are 2.
        int to = Math.min(from + 1, count - 1);
        indicator.setIntValues(centreX(strip, from), getHeight() - 2 * indicatorHeight,
                centreX(strip, to), getHeight(), from, to);
        // An offset of 0.5 gives half the indicator's duration, which puts it half way between the
        // two tabs.
        indicator.setCurrentPlayTime((long) (positionOffset * indicator.getDuration()));
        indicator.draw(canvas);
    }

    private static int centreX(ViewGroup strip, int index) {
        View tab = strip.getChildAt(index);
        // Tab bounds are relative to the strip, so the strip's left is added to give this layout's
        // coordinates.
        return strip.getLeft() + (tab.getLeft() + tab.getRight()) / 2;
    }
}
