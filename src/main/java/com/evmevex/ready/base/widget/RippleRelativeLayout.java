/*
 * A RelativeLayout that follows a press on its third child (index 2), used as a hold-to-record
 * voice button, and paints a coloured circle that grows or shrinks behind its children while the
 * finger is down. onInterceptTouchEvent and onTouchEvent test the raw screen point against that
 * child's screen bounds and write the result into the linked VoiceButton's state. On each move,
 * setContainerBg chooses grow or shrink, sets the shader and starts redrawing. dispatchDraw then
 * changes the radius by DIFUSE_GAP each frame until it reaches the countMaxRatio limit or drops to
 * 200. On release, the last recorded state decides whether the listener hears cancel or finish.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.evmevex.ready.R;
import com.evmevex.ready.base.utils.Logger;

public class RippleRelativeLayout extends RelativeLayout {

    private static final String TAG = "RippleRelativeLayout";
    private int mScreenWidth, mScreenHeight;
    private int mChildCount;
    private Paint bgPaint;
    private int shaderStartColor;
    private int shaderEndColor;
    /**
     * Current circle radius in pixels; set to 0 by set() and clearData(), and changed by
     * DIFUSE_GAP on each frame in dispatchDraw.
     */
    private int shaderRadio;

    private Paint colofrPaint;
    /**
     * Upper limit for shaderRadio while the circle grows; written by both countMaxRatio overloads.
     */
    private int maxRadio;
    /**
     * Circle centre in this layout's own coordinates.
     */
    private int eventX, eventY;
    /**
     * Set in onSizeChanged and used as the size of the background rectangle, the clip and the
     * gradient; both stay 0 until the first layout pass.
     */
    private int viewwidth, viewheight;//自己宽高
    private long downTime = 0;
    private OnTouchScopeListener onTouchScopeListener;

    /**
     * Delay in ms passed to postInvalidateDelayed; 0 asks for the next frame, so each frame
     * schedules the following one at once.
     */
    public static final int INVALIDATE_DURATION = 0;
    /**
     * Pixels the radius changes per frame. The field is static and not final, so clearData's
     * change to 10 applies to every instance from then on.
     */
    public static int DIFUSE_GAP = 30;

    private VoiceButton.OnVoiceStateListener onVoiceStateListener;

    private VoiceButton voiceButton;

    /**
     * Screen x of the child's centre, refreshed by every isTouchPointInView call and read by
     * countMaxRatio().
     */
    private int centerX;
    private int centerY;
    /**
     * Records whether the gesture began on the child; set on ACTION_DOWN in onInterceptTouchEvent,
     * and it gates move and up handling in onTouchEvent.
     */
    private boolean isDealTouch = true;

    /**
     * Drawable put back on the voice button while the finger is inside, or when a shrink ends in
     * set().
     */
    private int voiceButtonBackground;

    public RippleRelativeLayout(Context context) {
        this(context, null);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * System long-press delay, read once at construction; this class only logs it.
     */
    private int longPressTimeout;

    public RippleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        Log.d(TAG, "RippleRelativeLayout: " + longPressTimeout);

    }

    /**
     * The circle paint and the gradient end share one colour with a darker gradient start, and the
     * background is white. The constructor calls this, so later setter calls override these
     * defaults.
     */
    public void initPaint() {
        colofrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colofrPaint.setColor(getResources().getColor(R.color.yellow_fff100));
        bgPaint.setColor(getResources().getColor(R.color.white));
        shaderStartColor = getResources().getColor(R.color.yellow_dark_f8c22d);
        shaderEndColor = getResources().getColor(R.color.yellow_fff100);
        voiceButtonBackground = R.drawable.shape_chat_voice_button_yellow_bg;

    }

    /**
     * Takes effect the next time setContainerBg builds a gradient; the current shader is not
     * rebuilt.
     */
    public void setBackgroundShader(@ColorInt int start, @ColorInt int end) {
        shaderStartColor = start;
        shaderEndColor = end;
    }

    /**
     * Read by setContainerBg and set(); the button keeps its current drawable until one of them
     * runs.
     */
    public void setVoiceButtonBackgroundResource(@DrawableRes int resId) {
        voiceButtonBackground = resId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the size part of each spec is kept, for example the available width even under
        // AT_MOST.
        mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
        mScreenHeight = MeasureSpec.getSize(heightMeasureSpec);
        mChildCount = getChildCount();
        // Children are measured again with the parent's specs, and setMeasuredDimension keeps the
        // size that super.onMeasure already chose.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getChildAt returns null when there are fewer than three children, and isTouchPointInView
        // then reports the point as outside.
        View view = getChildAt(2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.Companion.log(TAG, "onInterceptTouchEvent:  ACTION_DOWN");
                // Raw screen coordinates are compared with the child's screen location, so this
                // layout's own offset does not affect the test.
                if (isTouchPointInView(view, (int) ev.getRawX(), (int) ev.getRawY())) {
                    isDealTouch = true;
                    if (voiceButton != null) {
                        voiceButton.state = VoiceButton.STATE_SCOPE_IN;
                    }
                } else {
                    Logger.Companion.log(TAG, "范围外");
                    isDealTouch = false;
                    if (voiceButton != null) {
                        voiceButton.state = VoiceButton.STATE_SCOPE_OUT;
                    }
                }


                // Returning false on down lets the child receive the gesture; only isDealTouch and
                // the button state are recorded here.
                return false;
            case MotionEvent.ACTION_MOVE:
                Logger.Companion.log(TAG, "onInterceptTouchEvent:  ACTION_MOVE");
                Logger.Companion.log(TAG, "ACTION_MOVE:  getX()==" + ev.getX());
                Logger.Companion.log(TAG, "ACTION_MOVE:  getY()==" + ev.getY());
                if (isTouchPointInView(view, (int) ev.getRawX(), (int) ev.getRawY())) {

                    Logger.Companion.log(TAG, "范围内");
                    if (voiceButton != null) {
                        voiceButton.state = VoiceButton.STATE_SCOPE_IN;
                    }

                    return false;
                } else {
                    Logger.Companion.log(TAG, "范围外");

                    Logger.Companion.log(TAG, "超出view宽高");
                    if (voiceButton != null) {
                        voiceButton.state = VoiceButton.STATE_SCOPE_OUT;
                    }

                    // Returning true once the finger leaves the child takes over the rest of the
                    // gesture: the child gets ACTION_CANCEL, and later events come to onTouchEvent
                    // here.
                    return true;
                }


            case MotionEvent.ACTION_UP:
                Logger.Companion.log(TAG, "onInterceptTouchEvent:  ACTION_UP");
                break;
        }


        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view = getChildAt(2);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.Companion.log(TAG, "onTouchEvent:  ACTION_DOWN");
                // This layout only receives ACTION_DOWN itself when no child consumed it;
                // returning true outside the child keeps the following events here.
                if (isTouchPointInView(view, (int) event.getRawX(), (int) event.getRawY())) {
                    return false;
                }
                Logger.Companion.log(TAG, "范围外");
                return true;
            case MotionEvent.ACTION_MOVE:
                Logger.Companion.log(TAG, "onTouchEvent:  ACTION_MOVE");
                Logger.Companion.log(TAG, "view.getRawX() ==" + event.getRawX());
                Logger.Companion.log(TAG, "view.getRawY() ==" + event.getRawY());
                if (isDealTouch) {
                    if (isTouchPointInView(view, (int) event.getRawX(), (int) event.getRawY())) {
                        Logger.Companion.log(TAG, "范围内");
                        if (voiceButton != null) {
                            voiceButton.state = VoiceButton.STATE_SCOPE_IN;
                        }
                        if (onTouchScopeListener != null) {
                            onTouchScopeListener.touchScopeWithin();
                        }
                        // Passing false makes the circle shrink back toward radius 200 and
                        // restores the normal button drawable.
                        setContainerBg(false);
                        return false;
                    } else {
                        Logger.Companion.log(TAG, "范围外");
                        Logger.Companion.log(TAG, "超出view宽高");
                        if (voiceButton != null) {
                            voiceButton.state = VoiceButton.STATE_SCOPE_OUT;
                        }
                        if (onTouchScopeListener != null) {
                            onTouchScopeListener.touchScopeOutside();
                        }
                        // Passing true makes the circle grow toward maxRadio and switches the
                        // button to the white drawable.
                        setContainerBg(true);
                        return true;
                    }
                }
                break;

            // CANCEL takes the same path as UP, so a gesture taken over by a parent is still
            // reported as cancel or finish from the last recorded state.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.Companion.log(TAG, "onTouchEvent:  ACTION_UP");
                if (isDealTouch) {
                    if (voiceButton == null) {
                        return super.onTouchEvent(event);
                    }
                    // The state was last written by a down or move test, so lifting outside the
                    // child cancels and lifting inside finishes.
                    if (voiceButton.state == VoiceButton.STATE_SCOPE_OUT) {
                        Logger.Companion.log(TAG, "取消录音");
                        if (onVoiceStateListener != null) {
                            onVoiceStateListener.markVoiceCancel();
                        }
                        // Starts the circle shrinking back after a cancel.
                        setContainerBg(false);

                    } else {
                        Logger.Companion.log(TAG, "录制完成");
                        if (onVoiceStateListener != null) {
                            onVoiceStateListener.markVoiceFinish();
                        }
                    }
                }

                break;

        }

        return super.onTouchEvent(event);

    }

    /**
     * While false, dispatchDraw paints only the children; setContainerBg sets it and clearData
     * clears it.
     */
    public boolean isPushButton;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isPushButton)
            return;
        // The white rectangle covers the first pass of children, the circle is drawn over it, and
        // the second dispatchDraw puts the children back on top.
        canvas.drawRect(0, 0, viewwidth, viewheight, bgPaint);
        canvas.save();

        canvas.clipRect(0, 0, viewwidth, viewheight);
        canvas.drawCircle(eventX, eventY, shaderRadio, colofrPaint);
        super.dispatchDraw(canvas);
        canvas.restore();

        // Growing adds DIFUSE_GAP and asks for another frame while the radius is below maxRadio;
        // for example, with a step of 30 and maxRadio 1080, a circle starting at 0 takes 36
        // frames.
        if (isOut) {
            if (shaderRadio < maxRadio) {
                postInvalidateDelayed(INVALIDATE_DURATION, 0, 0, viewwidth, viewheight);
                shaderRadio += DIFUSE_GAP;
            }
        } else {
            // Shrinking stops once the radius is 200 or less, and set() then drops it to 0; for
            // example, 290, 260, 230, 200, then reset.
            if (shaderRadio > 200) {
                postInvalidateDelayed(INVALIDATE_DURATION, 0, 0, viewwidth, viewheight);
                shaderRadio -= DIFUSE_GAP;
            } else {
                set();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Centres the circle on the given point and sets the limit to the distance to the farther edge
     * along the longer side. In a 1080x300 layout, x=200 gives 880 and x=700 gives 700.
     */
    public void countMaxRatio(int x, int y) {
        eventX = x;
        eventY = y;
        if (viewwidth > viewheight) {
            if (eventX < viewwidth / 2) {
                maxRadio = viewwidth - eventX;
            } else {
                maxRadio = eventX;
            }
        } else {
            if (eventY < viewheight / 2) {
                maxRadio = viewheight - eventY;
            } else {
                maxRadio = eventY;
            }
        }

    }

    /**
     * Centres the ripple on the child's last recorded centerX, converted to this layout's own x,
     * and this layout's vertical middle. The limit is this layout's width, e.g. 1080 for a
     * full-width layout. childWidth and childHeight are only logged.
     */
    public void countMaxRatio() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // This width is subtracted and then added back in the eventX formula, so eventX ends up as
        // centerX minus this layout's screen left; for example, left 0 and centerX 540 give 540.
        location[0] += getWidth();
        int childWidth = getChildAt(2).getWidth();
        int childHeight = getChildAt(2).getHeight();
        Logger.Companion.log(TAG, "childWidth ==" + childWidth);
        Logger.Companion.log(TAG, "childHeight ==" + childHeight);
        //取中间位置
        eventX = centerX - location[0] + getWidth();
        eventY = viewheight / 2;
        Logger.Companion.log(TAG, "eventX ==" + eventX);
        Logger.Companion.log(TAG, "eventY ==" + eventY);
        Logger.Companion.log(TAG, "viewwidth ==" + viewwidth);
        Logger.Companion.log(TAG, "viewheight ==" + viewheight);
        Logger.Companion.log(TAG, "centerX ==" + centerX);
        Logger.Companion.log(TAG, "centerY ==" + centerY);
        maxRadio = getWidth();
        Logger.Companion.log(TAG, "maxRadio ==" + maxRadio);
    }

    /**
     * Stops circle painting after the posted redraw and lowers the shared step to 10, so later
     * animations move at a third of the initial speed of 30.
     */
    public void clearData() {
        downTime = 0;
        DIFUSE_GAP = 10;
        isPushButton = false;
        shaderRadio = 0;
        postInvalidate();
    }

    /**
     * Called by dispatchDraw when a shrink ends; puts the normal drawable back on the button and
     * redraws with radius 0.
     */
    public void set() {
        if (voiceButton != null) {
            voiceButton.setBackgroundResource(voiceButtonBackground);
        }

        this.shaderRadio = 0;
        postInvalidate();
    }

    private boolean isOut;

    /**
     * Recomputes the centre and limit, turns drawing on and sets a diagonal gradient from (0,0) to
     * (width,width). The radius keeps its value, so a change of direction continues from the
     * circle's current size. The two branches differ only in the button drawable.
     */
    private void setContainerBg(boolean isOut) {
        this.isOut = isOut;
        countMaxRatio();
        isPushButton = true;

        if (isOut) {
            LinearGradient rShader = new LinearGradient(0, 0, viewwidth, viewwidth, shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP);

            colofrPaint.setShader(rShader);
            if (voiceButton != null) {
                voiceButton.setBackgroundResource(R.drawable.shape_per_button_write_bg);
            }

        } else {
            LinearGradient rShader = new LinearGradient(0, 0, viewwidth, viewwidth, shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP);

            colofrPaint.setShader(rShader);
            if (voiceButton != null) {
                voiceButton.setBackgroundResource(voiceButtonBackground);
            }

        }

        postInvalidateDelayed(INVALIDATE_DURATION);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewwidth = w;
        viewheight = h;
        Logger.Companion.log(TAG, "viewwidth ==" + viewwidth);
        Logger.Companion.log(TAG, "viewheight ==" + viewheight);
    }

    /**
     * 判断x,y是否在view范围内
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        centerX = right - view.getMeasuredWidth() / 2;
        Logger.Companion.log(TAG, "centerX == " + centerX);
        Logger.Companion.log(TAG, "centerY == " + centerY);
        Logger.Companion.log(TAG, "y == " + y);
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * 判断点是否在view外边
     */
    private boolean wantToCancle(View view, float x, float y) {
        if (y < getHeight() / 2 - view.getHeight() / 2 || y > getHeight() / 2 + view.getHeight() / 2) {
            Logger.Companion.log(TAG, "y范围外");
        } else {
            Logger.Companion.log(TAG, "y范围外");
        }
        if (x < getWidth() / 2 - view.getWidth() / 2 || x > getWidth() / 2 + view.getWidth() / 2) {
            Logger.Companion.log(TAG, "x范围外");
        } else {
            Logger.Companion.log(TAG, "x范围外");
        }

        // 超出右边范围
        if (x > view.getWidth()) {
            return true;
        }
        // 超出上边范围
        if (y < -50) {
            return true;
        }
        // 超出下边范围
        if (y > view.getHeight() + 50) {
            return true;
        }
        return false;
    }

    /**
     * The button whose state and background this layout writes during a gesture; when null, those
     * writes are skipped and UP falls through to the default handling.
     */
    public void setVoiceButton(VoiceButton voiceButton) {
        this.voiceButton = voiceButton;
    }

    public void setOnVoiceStateListener(VoiceButton.OnVoiceStateListener onVoiceStateListener) {
        this.onVoiceStateListener = onVoiceStateListener;
    }

    public void setTouchScopeListener(OnTouchScopeListener onTouchScopeListener) {
        this.onTouchScopeListener = onTouchScopeListener;
    }

    /**
     * Called on every move of a gesture that began on the child, once per event rather than only
     * when the side changes.
     */
    public interface OnTouchScopeListener {
        void touchScopeWithin();

        void touchScopeOutside();
    }

}
