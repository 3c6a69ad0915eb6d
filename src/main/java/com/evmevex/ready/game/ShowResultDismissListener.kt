/*
 * On dismiss, removes the wrapped dialog from the dispatcher for both invite and game-change
 * messages, so a closed dialog no longer reacts to either.
 */
package com.evmevex.ready.game

import android.content.DialogInterface

import com.evmevex.ready.Ready

internal class ShowResultDismissListener(private val dialog: GameResultDialog) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        var mReady = Ready.getInstance()
        if (null != mReady) {
            val mDispatcher = mReady.rongMessageDispatcher
            // Uses the dialog given to the constructor, not the onDismiss parameter.
            mDispatcher?.unregisterListener("READY:GameInvite", this.dialog)
        }

        mReady = Ready.getInstance()
        if (null != mReady) {
            val mDispatcher = mReady.rongMessageDispatcher
            mDispatcher?.unregisterListener("READY:GameChange", this.dialog)
        }
    }
}
