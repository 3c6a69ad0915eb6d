/*
 * Loads the number.ttf asset font into one shared Typeface on first use and applies it to text
 * views. applyFont, applyTo and setFont all delegate to applyTypeface. getDefaultTypeface loads
 * through the application's assets instead of a view's context, filling the same cache.
 */
package com.evmevex.ready.base.utils

import android.graphics.Typeface
import android.widget.TextView
import com.evmevex.ready.Ready

class TextFontUtil {

    companion object {

        var typeface: Typeface? = null

        fun applyTypeface(view: TextView?) {
            if (view == null) {
                return
            }
            if (typeface == null) {
                // Loaded once, from whichever view arrives first; later calls reuse it.
                typeface = Typeface.createFromAsset(view.context.assets, "number.ttf")
            }
            view.typeface = typeface
        }

        fun applyFont(view: TextView?) = applyTypeface(view)

        fun applyTo(view: TextView?) = applyTypeface(view)

        fun setFont(view: TextView?) = applyTypeface(view)

        fun getDefaultTypeface(): Typeface? {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(Ready.getInstance()?.assets, "number.ttf")
            }
            return typeface
        }
    }
}
