package com.evmevex.ready.base

import android.os.Handler
import android.os.Looper
import com.evmevex.ready.Ready
import com.evmevex.ready.base.requets.RequestLoginAlive
import com.evmevex.ready.rongcloud.messages.send.MessageKeepAlive

/**
 * Tells the server the user is still there: while logged in, an `alive` request every minute;
 * while in a game room (or waiting for one), a group keep-alive message every ten seconds.
 */
class GlobalKeepAlive {

    private val handler = Handler(Looper.getMainLooper())
    private var groupId: String? = null
    private var onMic = false

    private val loginAlive = object : Runnable {
        override fun run() {
            RequestLoginAlive(object : RequestLoginAlive.OnRequestCallBack {
                override fun onAliveFailed() {}

                override fun onAliveSucceeded(time: Long) {}
            })
            handler.postDelayed(this, LOGIN_INTERVAL)
        }
    }

    private val groupAlive = object : Runnable {
        override fun run() {
            val ready = Ready.getInstance() ?: return
            ready.rongCloudService.sendMessage2(MessageKeepAlive(groupId, GROUP_TYPE, onMic, ready.index))
            handler.postDelayed(this, GROUP_INTERVAL)
        }
    }

    fun requestLoginAlive() {
        handler.removeCallbacks(loginAlive)
        handler.post(loginAlive)
    }

    fun cancelLoginAlive() {
        handler.removeCallbacks(loginAlive)
    }

    fun startKeepAlive(groupId: String, onMic: Boolean) {
        this.groupId = groupId
        this.onMic = onMic
        resume()
    }

    fun startKeepAliveWithoutGroup() = startKeepAlive("", false)

    /** Starts the group keep-alive again, if one is on. */
    fun resume() {
        if (groupId == null) return
        handler.removeCallbacks(groupAlive)
        handler.post(groupAlive)
    }

    fun cancelKeepAlive() {
        groupId = null
        handler.removeCallbacks(groupAlive)
    }

    companion object {
        private const val LOGIN_INTERVAL = 60_000L
        private const val GROUP_INTERVAL = 10_000L
        private const val GROUP_TYPE = "game"
    }
}
