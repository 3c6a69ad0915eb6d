/*
 * Empty lifecycle hooks (enter, setVisible, exit) that the match states override.
 */
package com.evmevex.ready.game.match

open class BaseState {

    open fun enter() {

    }

    open fun setVisible(show: Boolean) {

    }

    open fun exit() {

    }
}
