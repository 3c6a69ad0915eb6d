/*
 * Negative-button listener for the not-enough-balance dialog; after passing the click to VdsAgent
 * it only dismisses the dialog.
 */
package com.evmevex.ready.awardpool

import android.content.DialogInterface

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal object NotEnoughDialogDismissListener : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        dialog.dismiss()
    }
}
