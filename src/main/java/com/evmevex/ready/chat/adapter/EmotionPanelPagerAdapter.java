/*
 * Builds the emotion panel as nested pagers. Each outer page stands for one emotion group, and
 * inside it a second ViewPager shows that group split into GridView pages of ten, with an
 * IndicatorView tracking the selected inner page. instantiateItem inflates the outer page,
 * initPager sizes and fills the inner pager, and createEmotionGrid builds each grid with its click
 * handler. A click passes the emotion string to the listener set through
 * setOnItemEmotionClickListener, which every grid reads at click time.
 */
package com.evmevex.ready.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evmevex.ready.R;
import com.evmevex.ready.base.utils.DeviceUtil;
import com.evmevex.ready.base.utils.DpUtil;
import com.evmevex.ready.base.widget.IndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 外面表情panel适配器
 */

public class EmotionPanelPagerAdapter extends PagerAdapter {
    private Context context;
    private List<List<String>> emotionGroups;
    /**
     * Shared by every grid and read on each click, so it can be set after the pages exist. While
     * it is null, clicks do nothing.
     */
    private OnItemEmotionClickListener listener;


    public EmotionPanelPagerAdapter(Context context, List<List<String>> emotionGroups) {
        this.context = context;
        this.emotionGroups = emotionGroups;
    }

    @Override
    public int getCount() {
        return emotionGroups.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every outer page instead of
        // keeping old views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each outer page gets its own inner pager and indicator, and initPager fills them from
        // the emotion group at this position.
        View chidView = LayoutInflater.from(context).inflate(R.layout.chat_emotion_chid_paner, null);
        initPager((ViewPager) chidView.findViewById(R.id.chid_view_pager), (IndicatorView) chidView.findViewById(R.id.indicator),
                Collections.singletonList(emotionGroups.get(position)));
        container.addView(chidView);
        return chidView;
    }

    private void initPager(ViewPager pager, final IndicatorView indicator, List<List<String>> groups) {
        final int screenWidth = DeviceUtil.Companion.getScreenWidth();
        int padding = DpUtil.Companion.dpToPx(12);
        int columns = 7;
        int rows = 2;
        // Width is split across the columns, with one more padding gap than there are columns. For
        // example, with a 1080 px screen and 36 px padding, (1080 - 36 * 8) / 7 = 113 px, and
        // gvHeight = 36 * 6 + 113 * 2 = 442 px.
        final int itemWidth = (screenWidth - padding * (columns + 1)) / columns;
        final int gvHeight = padding * 6 + itemWidth * rows;
        final List<GridView> pages = new ArrayList<>();
        // Ten emotions per page fill the 5 columns by 2 rows set in createEmotionGrid.
        int size = 10;
        // Collects emotions until ten are gathered. For example, 23 emotions give pages of 10, 10
        // and 3, and the last one is added by the check after the loop.
        List<String> oneSet = new ArrayList<>();

        for (List<String> group : groups) {
            for (String emotion : group) {
                oneSet.add(emotion);
                if (oneSet.size() == size) {
                    GridView gv = createEmotionGrid(oneSet, screenWidth, padding, itemWidth, gvHeight);
                    pages.add(gv);
                    oneSet = new ArrayList<>();
                }
            }
        }
        if (oneSet.size() > 0) {
            GridView gv = createEmotionGrid(oneSet, screenWidth, padding, itemWidth, gvHeight);
            pages.add(gv);
        }

        // The indicator is sized to the page count before the adapter is set, so it matches the
        // pages from the start.
        indicator.initIndicator(pages.size());
        pager.setAdapter(new EmotionPagerAdapter(pages));
        pager.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, gvHeight));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Kept per pager so the indicator can animate from the previously selected page to the
            // new one.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.playByStartPointToNext(lastPosition, position);
                this.lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private GridView createEmotionGrid(final List<String> emotions, int screenWidth, int padding, int itemWidth, int gvHeight) {
        GridView gv = new GridView(context);
        gv.setSelector(android.R.color.transparent);
        gv.setNumColumns(5);
        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(2 * (padding));
        gv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, gvHeight));
        gv.setAdapter(new EmotionGridViewAdapter(context, emotions, itemWidth));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);
                // The position indexes the same list handed to this grid's adapter, so the clicked
                // cell and the emotion passed on agree.
                if (listener != null && emotions.get(position) != null) {
                    listener.onEmotionClick(emotions.get(position));
                }
            }
        });

        return gv;
    }

    public void setOnItemEmotionClickListener(OnItemEmotionClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemEmotionClickListener {
        void onEmotionClick(String emotion);
    }
}
