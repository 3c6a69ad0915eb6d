/*
 * Vibrates the device for the given milliseconds; a missing application or vibrator service makes
 * the call do nothing.
 */
package com.evmevex.ready.base.utils

import android.content.Context
import android.os.Vibrator
import com.evmevex.ready.Ready

class VibratorUtil {

    companion object {

        fun vibrate(millis: Long) {
            val vibrator = Ready.getApplication()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            vibrator?.vibrate(millis)
        }
    }
}
