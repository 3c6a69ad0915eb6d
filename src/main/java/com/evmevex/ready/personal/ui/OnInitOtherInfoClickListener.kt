/*
 * Lets a click on a view call the messaging service's onConversationCleared for the profile user
 * id held by the given PersonalInfoActivity.
 */
package com.evmevex.ready.personal.ui

import android.view.View

import com.evmevex.ready.Ready

internal class OnInitOtherInfoClickListener(var activity: PersonalInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        Ready.instance?.rongCloudService?.onConversationCleared(activity.userId)

    }
}
