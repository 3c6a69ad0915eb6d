/*
 * Adapts Animator.AnimatorListener so subclasses implement only onEnd, which receives the
 * animation when it ends; start, repeat and cancel are ignored.
 */
package com.evmevex.ready.home.listen

import android.animation.Animator

abstract class OnAnimatorEndListener : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        onEnd(animation)
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }

    abstract fun onEnd(animation: Animator?)
}
