/*
 * Indeterminate ContentLoadingProgressBar whose spinner drawable is tinted with a brown color
 * resource using MULTIPLY, which darkens the drawable's own colors rather than replacing them.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;

import com.evmevex.ready.R;
import com.evmevex.ready.Ready;

/**
 * 加载动画组件
 */
public class LoadingProgress extends ContentLoadingProgressBar {
    /**
     * Both constructors apply the same tint; the color is resolved through the context returned by
     * Ready.Companion.getLocationByLocale rather than the one passed in.
     */
    public LoadingProgress(@NonNull Context context) {
        super(context);
        getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(Ready.Companion.getLocationByLocale(), R.color.brown_5c4406), PorterDuff.Mode.MULTIPLY);
    }

    public LoadingProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(Ready.Companion.getLocationByLocale(), R.color.brown_5c4406), PorterDuff.Mode.MULTIPLY);
    }
}
