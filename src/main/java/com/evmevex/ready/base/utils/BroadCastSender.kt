/*
 * Sends an action-only Intent through LocalBroadcastManager on the Ready instance, so only
 * receivers registered in this process get it; a null or empty action sends nothing.
 */
package com.evmevex.ready.base.utils

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.evmevex.ready.Ready

class BroadCastSender {

    companion object {
        fun sendAction(action : String?) {
            if (TextUtils.isEmpty(action)) return
            val localIntent = Intent(action)
            LocalBroadcastManager.getInstance(Ready.getInstance()!!).sendBroadcast(localIntent)
        }
    }


}
