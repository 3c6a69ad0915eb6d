/*
 * Click listener base that forwards every onClick straight to the abstract onClickTo.
 */
package com.evmevex.ready.base

import android.view.View

abstract class ReadyViewClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        onClickTo(v)
    }

    abstract fun onClickTo(v: View?)
}
