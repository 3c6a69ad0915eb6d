/*
 * Reports screen size in pixels, the status bar height and a fixed icon size from display metrics.
 * Width and height are cached together in companion fields: whichever getter runs first reads the
 * default display once and fills both, and later calls return the stored values without
 * re-reading.
 */
package com.evmevex.ready.base.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.evmevex.ready.Ready

class DeviceUtil {
    companion object {


        /**
         * 设备分辨率宽
         */
        private var screenWidth = 0
        /**
         * 设备分辨率高
         */
        private var screenHeight = 0


        fun getScreenWidth(): Int {
            // Zero doubles as not yet read, so a display reporting zero would be queried again on
            // every call.
            if (screenWidth == 0) {
                val wm = Ready.getApplication()
                        ?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                screenWidth = dm.widthPixels
                screenHeight = dm.heightPixels
            }

            return screenWidth
        }

        fun getScreenHeight(): Int {
            if (screenHeight == 0) {
                val wm = Ready.getApplication()
                        ?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                screenWidth = dm.widthPixels
                screenHeight = dm.heightPixels
            }
            return screenHeight
        }


        /** The system status bar's height in px, 0 if the platform names none. */
        fun getStatusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        fun getIconSizePx(context: Context): Double {
            val density = context.resources.displayMetrics.density
            // 25 dp scaled by density and rounded up: density 2.75 gives 68.75, returned as 69.0.
            val rawSize = 25 * density
            val result = Math.ceil(rawSize.toDouble())
            return result
        }


    }

}
