/*
 * Converts dp and sp to pixels with the application's display metrics; every Int dp entry point
 * ends in dp2px(Float).
 */
package com.evmevex.ready.base.utils

import android.util.DisplayMetrics
import android.util.TypedValue
import com.evmevex.ready.Ready

class DpUtil {
    companion object {
        fun dpToPx(dp: Int): Int = dp2px(dp.toFloat())


        fun dp2px(dp: Int): Int = dpToPx(dp)

        fun dp2px(dp: Float): Int {
            val displayMetrics = Ready.getApplication()?.resources?.displayMetrics
            // Scales by densityDpi / 160 and truncates: 10 dp at 480 dpi gives 30 px.
            return (dp * (displayMetrics?.densityDpi!!.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        }

        fun dp(dp: Int): Int = dpToPx(dp)

        fun spToPx(sp: Float): Float {
            val displayMetrics = Ready.getApplication()?.resources?.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics)
        }
    }

}
