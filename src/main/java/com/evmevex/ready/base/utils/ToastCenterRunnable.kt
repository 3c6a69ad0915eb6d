/*
 * Shows the string resource picked by index as a long toast centred on screen, then passes it to
 * the GrowingIO agent.
 */
package com.evmevex.ready.base.utils

import android.view.Gravity
import android.widget.Toast
import com.growingio.android.sdk.agent.VdsAgent
import com.evmevex.ready.Ready

internal class ToastCenterRunnable : Runnable {

    /**
     * Set this before posting the runnable, since run reads it only when it executes.
     */
    var index: Int = 0

    override fun run() {
        val text = Ready.getString(index)
        val toast = Toast.makeText(Ready.getApplication(), text, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        // Report the shown toast to GrowingIO
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast(toast)
        }
    }
}
