/*
 * A Chronometer whose ticks count a seconds value down instead of up, showing it through
 * DateUtil's duration format and calling a listener once it reaches zero. Callers set the length
 * with setCountdown or startCountdown, both in milliseconds, and from then on each tick decrements
 * remainingSeconds and redraws.
 */
package com.evmevex.ready.base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;

public class CountdownTextView extends Chronometer {

    private long totalSeconds;
    private long remainingSeconds;
    private OnTimeCompleteListener timeCompleteListener;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");

    Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // At zero the view stops and notifies, while a negative count is only clamped to zero.
            // So from 2, the ticks show 1 and then 0, and the tick after that fires
            // onTimeComplete.
            if (remainingSeconds <= 0) {
                if (remainingSeconds == 0) {
                    CountdownTextView.this.stop();
                    if (null != timeCompleteListener) {
                        timeCompleteListener.onTimeComplete();
                    }
                }
                remainingSeconds = 0;
                updateText();
                return;
            }
            remainingSeconds--;
            updateText();
        }
    } ;

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextFontUtil.Companion.applyFont(this);
        setOnChronometerTickListener(tickListener);
    }

    public void startCountdown(long currentTimestamp) {
        // Milliseconds become whole seconds. When that yields -1 (e.g. -1000), the count restarts
        // from the stored totalSeconds; otherwise the value replaces both total and remaining.
        long countdownTimestamp = currentTimestamp / 1000;
        if (countdownTimestamp == -1) {
            remainingSeconds = totalSeconds;
        } else {
            totalSeconds = countdownTimestamp;
            remainingSeconds = countdownTimestamp;
        }

        start();
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = new SimpleDateFormat(timeFormat);
    }


    public void setOnTimeCompleteListener(CountdownTextView.OnTimeCompleteListener timeCompleteListener) {
        this.timeCompleteListener = timeCompleteListener;
    }

    /**
     * Shows the new length at once without starting the ticks; 90500 ms becomes 90 seconds.
     */
    public void setCountdown(long timeInMills) {
        remainingSeconds = totalSeconds = (long) (timeInMills / 1000);
        updateText();
    }

    private void updateText() {
        setText(DateUtil.Companion.formatDuration(remainingSeconds));
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
