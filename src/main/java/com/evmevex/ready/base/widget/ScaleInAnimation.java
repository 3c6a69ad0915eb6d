package com.evmevex.ready.base.widget;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * An item entrance: the view grows from half its size to full size about its centre in 300 ms.
 */
public class ScaleInAnimation extends ScaleAnimation {

    public ScaleInAnimation() {
        super(0.5f, 1f, 0.5f, 1f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setDuration(300);
        setInterpolator(new DecelerateInterpolator());
    }
}
