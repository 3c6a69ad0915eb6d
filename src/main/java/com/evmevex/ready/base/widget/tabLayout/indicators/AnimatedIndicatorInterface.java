/*
 * Contract for an animated tab indicator: callers set its bounds and tab indices, height and
 * colour, advance its playback time, then have it draw on a canvas.
 */
package com.evmevex.ready.base.widget.tabLayout.indicators;

import android.graphics.Canvas;
import android.support.annotation.ColorInt;

public interface AnimatedIndicatorInterface {
    long DEFAULT_DURATION = 500;

    void setIntValues(int left, int top, int right, int bottom, int fromIndex, int toIndex);

    void setSelectedTabIndicatorHeight(int height);

    void setSelectedTabIndicatorColor(@ColorInt int color);

    long getDuration();

    void setCurrentPlayTime(long currentPlayTime);

    void draw(Canvas canvas);
}
