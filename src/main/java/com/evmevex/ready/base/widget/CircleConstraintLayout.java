package com.evmevex.ready.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * A ConstraintLayout whose background and children are clipped to a rectangle with 8dp round corners, with an
 * optional border drawn along that edge.
 */
public class CircleConstraintLayout extends ConstraintLayout {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int borderWidth;

    public CircleConstraintLayout(Context context) {
        this(context, null);
    }

    public CircleConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 8 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // draw() is skipped for layouts that do not draw, and it is what clips the background too.
        setWillNotDraw(false);
    }

    /**
     * Draws a border of widthPx pixels in color inside the rounded edge; 0 removes it.
     */
    public void setBoirder(int widthPx, int color) {
        borderWidth = widthPx;
        borderPaint.setStrokeWidth(widthPx);
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(rect, radius - half, radius - half, borderPaint);
        }
    }
}
