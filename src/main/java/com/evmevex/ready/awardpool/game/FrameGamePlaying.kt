/*
 * Countdown label for the playing phase. Each timer tick writes the formatted time into the text
 * view. When the timer ends, the panel hides and sends a local "time_end" broadcast so that other
 * listeners in the app process can move on.
 */
package com.evmevex.ready.awardpool.game

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.awardpool.AwardGameActivity
import com.evmevex.ready.base.utils.TextFontUtil

/**
 * only show countdown data
 */
class FrameGamePlaying(
    act: AwardGameActivity
) : FrameGameBase(act) {

    private var timerText: TextView? = null

    override fun onInitRootView() {
        view = act.findViewById(R.id.text_playing_timer)
        timerText = view as TextView
        TextFontUtil.applyFont(timerText)
    }

    override fun onTimeUpdate(ms: String) {
        super.onTimeUpdate(ms)
        timerText?.text = ms
    }

    override fun onTimerFinished() {
        super.onTimerFinished()
        hide()
        LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("time_end"))
    }

}
