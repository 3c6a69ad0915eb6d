/*
 * Shows string-resource toasts from any thread by posting the work to rongMessageDispatcher.
 * Nothing is posted while the activity stack reports the app in the background. showToast uses the
 * default position and showTopToast pins the toast to the top; each reports it to GrowingIO after
 * showing it. The String overloads route to printInfo and show nothing.
 */
package com.evmevex.ready.base.utils

import android.view.Gravity
import android.widget.Toast
import com.growingio.android.sdk.agent.VdsAgent
import com.evmevex.ready.Ready

class ToastUtil {

    companion object {

        fun showToast(index: Int) {
            // Checked at call time, not when the posted runnable runs, so the app may go to the
            // background before the toast appears.
            if (Ready.getInstance()?.activityStack?.isInBackground!!) {
                return
            }
            Ready.getInstance()?.rongMessageDispatcher?.post(Runnable {
                val text = Ready.getString(index)
                val toast = Toast.makeText(Ready.getApplication(), text, Toast.LENGTH_LONG)
                toast.show()
                // Report the shown toast to GrowingIO
                if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast(toast)
                }
            })
        }

        fun showTopToast(index: Int) {
            if (Ready.getInstance()?.activityStack?.isInBackground!!) {
                return
            }
            Ready.getInstance()?.rongMessageDispatcher?.post(Runnable {
                val text = Ready.getString(index)
                val toast = Toast.makeText(Ready.getApplication(), text, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.TOP, 0, 0)
                toast.show()
                // Report the shown toast to GrowingIO
                if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast(toast)
                }
            })
        }

        fun printInfo(info: String) {
        }

        /**
         * The only short alias that takes a resource index and shows a toast.
         */
        fun show(index: Int) = showToast(index)

        /** Developer messages: printed like printInfo, never shown. */
        fun show(info: String) = printInfo(info)

        fun showText(info: String) = printInfo(info)

        fun showToast(info: String) = printInfo(info)
    }
}
