/*
 * Detects the soft keyboard by watching the window's visible display height on every global layout
 * pass: a drop of more than 200 px means it opened, and a rise of more than 200 px means it
 * closed. Each opening stores the measured height in preferences for getSavedKeyboardHeight.
 * Visibility is kept in a static flag shared by all instances.
 */
package com.evmevex.ready.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.evmevex.ready.Ready;

public class SoftKeyBoardListener {

    /**
     * Used by getSavedKeyboardHeight until a keyboard height has been saved; this is 228 dp
     * converted to pixels.
     */
    private final static int defaultKeyboardHeight = DpUtil.Companion.dp2px(228);
    int lastHeight;
    private View decorView;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Window window) {
        decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> SoftKeyBoardListener.this.onGlobalLayout());
    }

    private static boolean keyboardVisible;

    private void onGlobalLayout() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int currentHeight = r.height();
        System.out.println(currentHeight + "");

        // 初始化
        if (lastHeight == 0) {
            lastHeight = currentHeight;
            return;
        }

        // Changes of 200 px or less leave lastHeight untouched, so they are measured against the
        // same baseline. From 1920, shrinking to 1100 reports a keyboard of 820.
        if (lastHeight == currentHeight) {
            return;
        }

        if (lastHeight - currentHeight > 200) {
            saveKeyboardHeight(lastHeight - currentHeight);
            keyboardVisible = true;
            if (listener != null) {
                listener.onKeyboardShown(lastHeight - currentHeight);
            }
            lastHeight = currentHeight;
        } else if (currentHeight - lastHeight > 200) {
            keyboardVisible = false;
            if (listener != null) {
                listener.onKeyboardHidden(currentHeight - lastHeight);
            }
            lastHeight = currentHeight;
        }
    }

    public static boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public static void saveKeyboardHeight(int height) {
        PreferenceHelper.putInt(Ready.Companion.getContext(), "softKeyboard_height", height);
    }

    public static int getSavedKeyboardHeight() {
        return PreferenceHelper.getInt(Ready.Companion.getContext(), "softKeyboard_height", defaultKeyboardHeight);
    }

    private void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Both overloads build an instance that stays registered with the view tree observer, and no
     * handle is returned to remove it.
     */
    public static void addKeyboardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity.getWindow()).setListener(listener);
    }

    public static void addKeyboardListener(Window window, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(window).setListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
