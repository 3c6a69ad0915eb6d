/*
 * Base for one panel of the game screen: the constructor calls onInitRootView so that each
 * subclass binds its view, and show and hide keep isShown in step with that view's visibility.
 */
package com.evmevex.ready.awardpool.game

import android.view.View
import com.evmevex.ready.awardpool.AwardGameActivity

abstract class FrameGameBase(
    val act: AwardGameActivity
) : GameCountTimer.OnGameTimerCallBack {

    var view: View? = null

    val activity: AwardGameActivity
        get() = act

    private var shown = false
    val isShown: Boolean
        get() = shown

    /**
     * Runs inside the base constructor, so onInitRootView executes before the subclass's own
     * property initializers.
     */
    init {
        onInitRootView()
    }

    abstract fun onInitRootView()

    open fun show() {
        shown = true
        view?.visibility = View.VISIBLE
    }

    open fun hide() {
        shown = false
        view?.visibility = View.GONE
    }

    open fun reset() {

    }

    override fun onTimeUpdate(ms: String) {

    }

    override fun onTimerFinished() {

    }
}
