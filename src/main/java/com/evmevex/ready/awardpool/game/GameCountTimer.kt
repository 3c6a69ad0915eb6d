/*
 * Counts down in one-second ticks, turns each remaining time into formatted whole seconds and
 * passes the text to every registered callback, then reports the finish to them.
 */
package com.evmevex.ready.awardpool.game

import android.os.CountDownTimer

import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.LogUtils

class GameCountTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val time = millisUntilFinished / 1000
        val s = DateUtil.formatDuration(time)
        LogUtils.logInfo(s)
        // A copy is iterated, so callbacks can register during dispatch.
        for (call: OnGameTimerCallBack in callBacks.toList()) {
            call.onTimeUpdate(s)
        }
    }

    override fun onFinish() {
        for (call: OnGameTimerCallBack in callBacks.toList()) {
            call.onTimerFinished()
        }
    }

    private val callBacks: ArrayList<OnGameTimerCallBack> = ArrayList<OnGameTimerCallBack>()
    fun addCallBack(call: OnGameTimerCallBack) {
        callBacks.add(call)
    }

    fun stop() {
        // Callbacks are cleared first, so cancelling delivers nothing more.
        callBacks.clear()
        cancel()
    }

    interface OnGameTimerCallBack {
        fun onTimeUpdate(time: String)
        fun onTimerFinished()
    }
}
