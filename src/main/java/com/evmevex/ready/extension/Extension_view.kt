/*
 * Touch feedback for views. A touch listener on the receiver shrinks a separate scaleView to 95%
 * on press and restores it to full size on release or cancel. The listener returns false, so the
 * event is not consumed and click handling still runs. Setting it replaces any touch listener
 * already on the receiver. Every alias uses the immediate variant.
 */
package com.evmevex.ready.extension

import android.view.MotionEvent
import android.view.View

fun View.setScaleOnTouch(scaleView: View) {
    setOnTouchListener { view, event ->
        this.requestFocus()
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                scaleView.scaleX = 0.95f
                scaleView.scaleY = 0.95f
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                scaleView.scaleX = 1.0f
                scaleView.scaleY = 1.0f
            }
        }
        // Returning false leaves the event unconsumed, so OnClickListener and other handlers still
        // receive it.
        false
    }
}

/**
 * Same effect as the immediate variant, but it also schedules its own restore.
 */
fun View.setScaleOnTouchDelayed(scaleView: View) {
    setOnTouchListener { view, event ->
        this.requestFocus()
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                scaleView.scaleX = 0.95f
                scaleView.scaleY = 0.95f
                // The restore is posted 500 ms after the press, so the view returns to full size
                // even if no up or cancel event arrives. A long press therefore springs back
                // early.
                scaleView.postDelayed(object:Runnable{override fun run() {
                    scaleView.scaleX = 1.0f
                    scaleView.scaleY = 1.0f}
                },500)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                scaleView.scaleX = 1.0f
                scaleView.scaleY = 1.0f
            }
        }
        false
    }
}


/* ------------------------------ 调用处的其他名字 ------------------------------ */

fun View.linkView(scaleView: View) = setScaleOnTouch(scaleView)

fun View.bindTo(scaleView: View) = setScaleOnTouch(scaleView)

fun View.applyPressEffect(scaleView: View) = setScaleOnTouch(scaleView)

fun View.applyReleaseEffect(scaleView: View) = setScaleOnTouch(scaleView)

fun applyViewStyle(touchView: View, scaleView: View) = touchView.setScaleOnTouch(scaleView)

fun adjustView(touchView: View, scaleView: View) = touchView.setScaleOnTouch(scaleView)
