/*
 * Plays three short game sounds through one SoundPool. Constructing an instance registers it as
 * Ready's soundPool; run() must then execute before any play call has effect, since each play
 * method returns while its id is null, and release() frees the pool and clears the registration.
 */
package com.evmevex.ready.base.utils

import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.evmevex.ready.R
import com.evmevex.ready.Ready

class ReadySoundPool : Runnable {

    private var soundPool: SoundPool? = null
    private var successSoundId: Int? = null
    private var winSoundId: Int? = null
    private var loseSoundId: Int? = null

    init {
        Ready.getInstance()?.soundPool = this
    }

    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both paths allow two simultaneous streams; the older constructor also fixes the
            // music stream.
            soundPool = SoundPool.Builder().setMaxStreams(2).build()
        } else {
            soundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
        }
        // SoundPool loads asynchronously, so a play soon after run may stay silent until loading
        // finishes.
        successSoundId = soundPool?.load(Ready.getInstance(), R.raw.matching_success, 5)
        winSoundId = soundPool?.load(Ready.getInstance(), R.raw.icon_game_win, 5)
        loseSoundId = soundPool?.load(Ready.getInstance(), R.raw.icon_game_lose, 5)
    }

    fun playSuccessSound() {
        if (successSoundId == null) return
        soundPool?.play(successSoundId!!, 1f, 1f, 5, 0, 1f)
    }

    fun playWinSound() {
        if (winSoundId == null) return
        soundPool?.play(winSoundId!!, 1f, 1f, 5, 0, 1f)
    }

    fun playLoseSound() {
        if (loseSoundId == null) return
        soundPool?.play(loseSoundId!!, 1f, 1f, 5, 0, 1f)
    }

    fun release() {
        soundPool?.release()
        Ready.getInstance()?.soundPool = null
    }
}
