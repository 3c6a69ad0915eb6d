/*
 * Animates a countdown ring: start(sec) divides 360 degrees into ten steps per second, and a
 * posted runnable moves the arc on one step every 100 ms until the circle is complete. pause
 * removes the pending step, while start resets the counters, so a new run begins from an empty
 * ring rather than continuing.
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

public class GameReliveTimerView extends View {
    private Paint paint;
    private float endAngle = 0;
    private RectF rect;

    private float strokeWidth = DpUtil.Companion.dp2px(5);

    /**
     * A single Runnable instance lets removeCallbacks find and cancel the step queued by
     * postDelayed.
     */
    Runnable runnable = () -> repaint();

    int totalPaintCount = 0;
    int currentPaintCount = 0;
    float onceStep = 0;
    int repaintCountInSeconds = 10;

    public GameReliveTimerView(Context context) {
        super(context);
        init(context);
    }

    public GameReliveTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameReliveTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GameReliveTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The later call wins, so the paint strokes, and round caps give the arc rounded ends.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white_ffffff));

    }

    public void start(int sec) {
        totalPaintCount = sec * repaintCountInSeconds;
        // With sec 5 there are 50 steps of 7.2 degrees each; with sec 0 the step is infinite, but
        // repaint stops at once because the count 1 already exceeds 0.
        onceStep = 360f / totalPaintCount;
        currentPaintCount = 0;

        // Cancelling first stops an earlier run from posting steps alongside this one.
        removeCallbacks(runnable);
        repaint();
    }

    private void repaint() {
        currentPaintCount++;

        // After the last step no further runnable is posted, and the arc stays at about 360
        // degrees.
        if(currentPaintCount > totalPaintCount) {
            return;
        }

        endAngle = currentPaintCount * onceStep;

        invalidate();

        // 1000 / 10 gives 100 ms between steps.
        postDelayed(runnable, 1000/repaintCountInSeconds);
    }

    public void pause() {
        removeCallbacks(runnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Allocated once on the first draw; its bounds follow the current size on every draw.
        if (rect == null) {
            rect = new RectF();
        }
        // Insetting by the 5dp stroke on each side keeps the stroked ring inside the view.
        rect.set(
                0f + strokeWidth,
                0f + strokeWidth,
                (float) width - strokeWidth,
                (float) height - strokeWidth);

        canvas.drawArc(rect, -90, endAngle, false, paint);
    }

}
