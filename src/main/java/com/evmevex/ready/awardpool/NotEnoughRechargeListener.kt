/*
 * Positive-button listener for the insufficient-balance dialog. Coin tickets (ticketType 0) open
 * DailyTaskActivity and any other type opens RechargeActivity. It does not dismiss the dialog
 * itself.
 */
package com.evmevex.ready.awardpool

import android.content.DialogInterface
import android.content.Intent

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.jsonbean.AwardPoolItemBean
import com.evmevex.ready.recharge.ui.RechargeActivity
import com.evmevex.ready.wallet.ui.DailyTaskActivity

class NotEnoughRechargeListener constructor(val activity: AwardPoolActivity,val item: AwardPoolItemBean): DialogInterface.OnClickListener {

    @Instrumented
    override fun onClick(dialog: DialogInterface?, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        // The intent is built from the activity held by reference, not from the dialog.
        val intent = Intent(activity, if (item.ticketType == 0) DailyTaskActivity::class.java else RechargeActivity::class.java)
        activity.startActivity(intent)
    }
}
