/*
 * Callback contract that reports either a loaded Drawable or a failure with no details.
 */
package com.evmevex.ready.base

import android.graphics.drawable.Drawable

interface ImageLoadDrawableCallBack {

    fun onLoadSuccess(drawable: Drawable)

    fun onLoadFailed()
}
