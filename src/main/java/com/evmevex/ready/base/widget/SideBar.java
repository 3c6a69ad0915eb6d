/*
 * Draws 28 index labels in equal-height cells filling the view's height and maps touches to those
 * cells. onDraw colours the label at choose yellow and the rest grey, with text no larger than 12
 * sp that shrinks to 80% of a cell on short bars. onTouchEvent turns each touch's y into a cell
 * index. Only when the index changes does it update choose, notify the listener and show the
 * letter in the optional TextView. An up or cancel clears the highlight and hides that TextView.
 * Every touch event is claimed by returning true.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evmevex.ready.R;

/**
 * A vertical index bar of "*", A to Z and "#". Touching or sliding over a letter highlights it,
 * shows it in the given TextView and reports it; releasing hides the TextView again.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    /**
     * Index of the highlighted letter; -1 means none is highlighted.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        // E.g., a 560 px tall bar has 20 px cells, so the text is at most 16 px even where 12 sp
        // would be larger.
        paint.setTextSize(Math.min(maxTextSize, cell * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == choose ? R.color.yellow_dark_f8c22d : R.color.gray_4d545c));
            // The baseline sits so the letter is centred in its cell.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        // The touch's share of the height picks the cell: y = 100 on a 560 px bar gives (int) (100
        // / 560 * 28) = 5, the letter E. Indexes outside 0..27, from touches well outside the bar,
        // are ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
