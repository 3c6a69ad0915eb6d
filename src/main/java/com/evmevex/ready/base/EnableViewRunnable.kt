/*
 * Runnable that sets the given view enabled, doing nothing if it is null.
 */
package com.evmevex.ready.base

import android.view.View

internal class EnableViewRunnable(private val view: View?) : Runnable {
    override fun run() {
        view?.isEnabled = true
    }
}
