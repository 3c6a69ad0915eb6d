package com.evmevex.ready.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The hold-to-talk button, placed as child 2 of a RippleRelativeLayout. A press starts recording;
 * releasing on the button finishes it. Sliding off the button lets the layout take the gesture
 * (it sets state to STATE_SCOPE_OUT and sends this button a cancel); the layout then reports the
 * release itself, as a cancel outside or a finish back inside.
 */
public class VoiceButton extends View {
    public static final int STATE_SCOPE_IN = 0;
    public static final int STATE_SCOPE_OUT = 1;

    public int state = STATE_SCOPE_IN;
    private RippleRelativeLayout viewGroup;
    private OnVoiceStateListener listener;

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewGroup(RippleRelativeLayout viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setOnVoiceStateListener(OnVoiceStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = STATE_SCOPE_IN;
                if (listener != null) {
                    listener.markVoiceStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                state = inside ? STATE_SCOPE_IN : STATE_SCOPE_OUT;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_SCOPE_OUT) {
                    // The parent layout has taken the gesture and reports its end.
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (viewGroup != null) {
                    viewGroup.set();
                    viewGroup.clearData();
                }
                if (listener != null) {
                    if (state == STATE_SCOPE_OUT) {
                        listener.markVoiceCancel();
                    } else {
                        listener.markVoiceFinish();
                    }
                }
                break;
        }
        return true;
    }

    public interface OnVoiceStateListener {
        void markVoiceStart();

        void markVoiceCancel();

        void markVoiceFinish();
    }
}
