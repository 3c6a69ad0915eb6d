/*
 * Base for a screen state that owns an optional view: show makes that view visible and sets a
 * private shown flag, and the lifecycle hooks do nothing unless overridden.
 */
package com.evmevex.ready.game.single

import android.view.View

import com.evmevex.ready.base.BaseActivity

open class BaseSingleState(
    var stateId: Int,
    val activity: BaseActivity?,
    private val switchListener: OnSwitchState?
) {
    interface OnSwitchState {
    }
    var view: View? = null

    open fun show() {
        view?.visibility = View.VISIBLE
        shown = true
    }

    private var shown = false

    open fun onStop() {
    }

    open fun onResume() {
    }

    open fun onDestroy() {
    }

    open fun onFinish() {
    }

    companion object
}
