package com.evmevex.ready.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws, behind its children, a rounded card (8dp corners) inset by the blur
 * radius with a soft shadow of the same colour falling slightly downwards.
 */
public class ShadowContainer extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float blur;

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        blur = 6 * density;
        setWillNotDraw(false);
        // Shadow layers on shapes need software drawing before API 28.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setShadowColor(0x33000000);
    }

    public void setShadowColor(int color) {
        paint.setColor(color);
        paint.setShadowLayer(blur, 0, blur / 2, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(blur, blur, getWidth() - blur, getHeight() - blur);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
