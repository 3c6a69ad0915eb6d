package com.evmevex.ready.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmevex.ready.base.utils.image.ImageUtil;
import com.evmevex.ready.jsonbean.RankingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A podium of the top three avatars: first in the middle and larger, second on the left, third on
 * the right. Places without an entry stay empty but keep their space.
 */
public class TopThreeView extends LinearLayout {
    // Indexed by rank - 1.
    private final ImageView[] avatars = new ImageView[3];

    public TopThreeView(Context context) {
        this(context, null);
    }

    public TopThreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int rank : new int[]{1, 0, 2}) {
            int size = (int) ((rank == 0 ? 52 : 40) * density);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            avatars[rank] = new ImageView(context);
            addView(avatars[rank], params);
        }
    }

    /**
     * paths are the avatar urls in rank order.
     */
    public void setStringData(List<String> paths) {
        for (int i = 0; i < avatars.length; i++) {
            boolean present = paths != null && i < paths.size();
            avatars[i].setVisibility(present ? VISIBLE : INVISIBLE);
            if (present) {
                ImageUtil.Companion.displayCirclePlaceholder(paths.get(i), avatars[i]);
            }
        }
    }

    /**
     * Shows the avatars of the rankings, taken in list order.
     */
    public void setData(ArrayList<RankingBean> rankings) {
        List<String> paths = null;
        if (rankings != null) {
            paths = new ArrayList<>();
            for (RankingBean ranking : rankings) {
                paths.add(ranking.avatar);
            }
        }
        setStringData(paths);
    }
}
