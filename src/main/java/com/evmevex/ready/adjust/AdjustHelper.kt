/*
 * Sends analytics events and the push token to the Adjust SDK through static companion functions
 * that read app-wide state from Ready. Only trackFirstPvp keeps state of its own: a boolean in
 * Ready.readyPreferences that lets its event fire just once while that flag stays stored.
 */
package com.evmevex.ready.adjust

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.evmevex.ready.Ready

class AdjustHelper {

    companion object {
        //更新PUSH token
        fun updatePushToken(token: String?) {
            // Null or empty tokens are dropped before reaching Adjust.
            if (TextUtils.isEmpty(token)) return
            Adjust.setPushToken(token, Ready.getApplication())
        }

        fun trackUserEvent() {
            val event = AdjustEvent("vuo4x3")
            // The user id is read through null-safe calls, so it may be null when Ready has no
            // instance or user.
            event.addCallbackParameter("readyUid", Ready.getInstance()?.user?.userId)
            Adjust.trackEvent(event)
        }

        fun trackRevenue(orderId: String?, revenue: Double?) {
            // A null revenue sends nothing; the order id is attached only when it is non-empty.
            if (revenue == null) return
            val event = AdjustEvent("690c24")
            event.setRevenue(revenue, "USD")
            if (!TextUtils.isEmpty(orderId)) {
                event.setOrderId(orderId)
            }
            Adjust.trackEvent(event)
        }

        fun trackSimpleEvent() {
            val event = AdjustEvent("ggh749")
            Adjust.trackEvent(event)
        }

        @SuppressLint("CommitPrefEdits")
        fun trackFirstPvp() {
            // The flag defaults to true, so the event fires until false is written; the !! throws
            // if Ready.readyPreferences is null.
            val isFirstPvp = Ready.readyPreferences?.getBoolean("first_pvp", true)!!
            if (isFirstPvp) {
                val event = AdjustEvent("hisjip")
                Adjust.trackEvent(event)
                // Writing false here stops every later call from tracking the event again.
                Ready.readyPreferences?.edit()?.putBoolean("first_pvp", false)?.apply()
            }
        }
    }
}
