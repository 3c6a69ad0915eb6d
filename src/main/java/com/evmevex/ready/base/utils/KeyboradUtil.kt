/*
 * Shows or hides the soft keyboard for a view, doing nothing for a null view.
 */
package com.evmevex.ready.base.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboradUtil {

    companion object {

        fun showKeyboard(view: View?) {
            if (view == null) return
            // Focus is requested first because the input method is shown for the focused view.
            view.requestFocus()
            inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        fun hideKeyboard(view: View?) {
            if (view == null) return
            // Hiding goes by the window token, so any view in the same window works.
            inputMethodManager(view).hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun hideSoftInput(view: View?) = hideKeyboard(view)

        private fun inputMethodManager(view: View): InputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
}
