/*
 * Wraps the FSAudioManager singleton for voice chat in a game room. It sets the singleton up once
 * in the constructor with a listener that only logs events, except for remote mute changes, which
 * are forwarded to the callback registered through setMuteCallBack. Joining, leaving and muting
 * are passed straight to the audio manager. Each call does nothing if the setup chain returned
 * null. Mute events that arrive before a callback is registered are only logged.
 */
package com.evmevex.ready.game

import android.content.Context
import android.util.Log
import com.sysadex.videolibrary.FSAudioManager
import com.sysadex.videolibrary.interfac.OnAudioListener
import com.evmevex.ready.base.utils.Logger

class MediaManager(private val context: Context) {

    private var audioManager: FSAudioManager? = null

    private var muteCallBack: OnUserMuteAudioCallBack? = null

    interface OnUserMuteAudioCallBack {
        fun onUserMuteChanged(uid: Int, mute: Boolean)
    }

    init {
        initAudioManager()
    }

    private fun initAudioManager() {
        // The singleton is given the application context rather than the passed one. The stored
        // manager is whatever setClientRole returns at the end of the chain.
        audioManager = FSAudioManager.getInstance().init(context.applicationContext, object : OnAudioListener {

            override fun onAudioRouteChanged(routing: Int) {
                Logger.logInfo("onAudioRouteChanged $routing")
            }

            override fun onAudioMixingFinished() {
                Logger.logInfo("onAudioMixingFinished ")
            }

            override fun onUserOffline(uid: Int) {
                Logger.logInfo("onUserOffline $uid")
            }

            override fun onWarning(warn: Int) {
                Logger.logInfo("warnCode $warn")
            }

            override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
                Logger.logInfo("onStreamMessage ,uid = $uid ,streamId = $streamId")
            }

            override fun onJoinRoomSuccess(channel: String?, uid: Int) {
                Logger.logInfo("onJoinRoomSuccess ,uid = $uid ,channel = $channel")
            }

            override fun onUserJoined(uid: Int, elapsed: Int) {
                Logger.logInfo("onUserJoined ,uid = $uid ,elapsed = $elapsed")
            }

            override fun onUserMuteAudio(uid: Int, muted: Boolean) {
                // Runs the listener interface's default handling before this class forwards the
                // event.
                super.onUserMuteAudio(uid, muted)
                Logger.logInfo("onUserJoined ,uid = $uid ,muted = $muted")
                // Forwarded only when a callback has been registered; otherwise the event is just
                // logged.
                muteCallBack?.onUserMuteChanged(uid, muted)
            }
        }).setClientRole(1)
    }

    fun joinRoom(roomId: String, uid: Int) {
        audioManager?.joinRoom(roomId, uid)
    }

    fun muteLocalAudio(mute: Boolean) {
        audioManager?.muteLocalAudio(mute)
    }

    fun leaveRoom() {
        // Leaving the room is done by stopping the audio manager.
        audioManager?.stop()
    }


    /**
     * Despite its name, this mutes all remote audio and logs the value that call returns.
     */
    fun logPrimaryAudioState(){
        Log.e("MediaManager", "closeOthersAudio~~~ ${audioManager?.muteAllRemoteAudio()}")
    }

    /**
     * Despite its name, this unmutes all remote audio and logs the value that call returns.
     */
    fun logSecondaryAudioState() {
        Log.e("MediaManager", "closeOthersAudio~~~ ${audioManager?.unmuteAllRemoteAudio()}")
    }

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    fun setMuteCallBack(callBack: OnUserMuteAudioCallBack) {
        muteCallBack = callBack
    }

}
