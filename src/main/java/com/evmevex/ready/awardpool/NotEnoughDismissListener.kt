/*
 * Stateless cancel listener shared by every insufficient-balance dialog; it reports the click to
 * GrowingIO and closes the dialog.
 */
package com.evmevex.ready.awardpool

import android.content.DialogInterface

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

object NotEnoughDismissListener : DialogInterface.OnClickListener{

    @Instrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        dialog.dismiss()
    }
}
