/*
 * Pages a ViewPager through GridViews that the caller builds in advance. instantiateItem attaches
 * the grid at a position and returns that same grid as the page key, which is why isViewFromObject
 * can compare by identity. destroyItem detaches it again, so a grid is reused whenever its page
 * returns.
 */
package com.evmevex.ready.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Description: 表情页适配器
 */

public class EmotionPagerAdapter extends PagerAdapter {
    private List<GridView> pages;

    public EmotionPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }

}
