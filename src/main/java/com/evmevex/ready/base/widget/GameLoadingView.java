/*
 * Draws a circular progress indicator: a translucent white disc across the view's width with a red
 * arc over it that grows clockwise from the top. updateProgress turns a percent value into the
 * arc's sweep and asks for a redraw, and onDraw sets up the shared paint afresh on every pass.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evmevex.ready.R;
import com.evmevex.ready.base.utils.DpUtil;

public class GameLoadingView extends View {
    private Paint paint;
    /**
     * Sweep in degrees at 3.6 per percent, so 50 gives 180 and 100 a full circle.
     */
    private float endAngle = 0;
    private RectF rect;

    private float strokeWidth = DpUtil.Companion.dp2px(2);

    public GameLoadingView(Context context) {
        super(context);
        init(context);
    }

    public GameLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GameLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    void init(Context context) {
        paint = new Paint();
    }

    public void updateProgress(int progress) {
        endAngle = 3.6f * progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The disc radius comes from the width alone, so in a taller view the disc leaves space
        // above and below.
        int r = width/2;
        int centerx = width/2;
        int centery = height/2;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);   /* 画实心 */
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white_33ffffff));     /* 描白色 */

        canvas.drawCircle(centerx, centery, r, paint);   /* 根据坐标点和半径绘制圆 */

        // The same paint is switched to stroke for the arc after the fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.red_e261fa));

        // Allocated once on the first draw; its bounds follow the current size on every draw.
        if (rect == null) {
            rect = new RectF();
        }
        // Insetting by the full stroke width on each side keeps the arc's stroke, which straddles
        // the path, inside the view.
        rect.set(
                0f + strokeWidth,
                0f + strokeWidth,
                (float) width - strokeWidth,
                (float) height - strokeWidth);

        // With useCenter false only the arc line is drawn, not a pie slice.
        canvas.drawArc(rect, -90, endAngle, false, paint);

    }

}
