/*
 * Runs a paid game in a web view together with a voice room. onCreate looks up the cached game
 * from the "gameId" extra, shows the loading progress, sets up the web view manager and asks
 * PayGameService for a match. onMatchResults then hands the game and match to the web view and
 * joins the voice room for the match's room. After that, the web view callbacks drive the progress
 * display, the microphone and sound state, recharge and closing, and onDestroy leaves the room.
 */
package com.evmevex.ready.home.paygame

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.game.MediaManager
import com.evmevex.ready.home.service.PayGameService
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.PayGameMatchResults
import com.evmevex.ready.recharge.ui.RechargeActivity
import kotlinx.android.synthetic.main.activity_pay_game.*

/**
 * Paid group game: asks the server for a room, loads the game page with it behind the loading
 * state, and follows the page's ready:// requests (progress, voice, recharge, close).
 */
class PayGameActivity : BaseActivity(), PayGameService.OnPayGameCallBack, PayGameWebViewManager.OnPayGameWebViewCallBack {

    private var game: Game? = null
    private var progress: PayGameProgress? = null
    private var webViewManager: PayGameWebViewManager? = null
    private var mediaManager: MediaManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        hideSystemUi()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_game)
        game = CacheGame.getGame(intent.getIntExtra("gameId", 0))
        // A missing extra reads as 0; if no cached game is found, the activity finishes and
        // onCreate stops before any other setup.
        val gameId = game?.gameId ?: return finish()
        progress = PayGameProgress(this)
        progress?.enter()
        webViewManager = PayGameWebViewManager(xwalk_pay_game, this)
        PayGameService(this, this).requestGameMatch(gameId)
    }

    override fun onMatchResults(matchResults: PayGameMatchResults?) {
        // A result that arrives while the activity is already finishing is dropped.
        if (matchResults == null || isFinishing) return finish()
        webViewManager?.loadGame(game, matchResults)
        mediaManager = MediaManager(application)
        try {
            // The signed-in user id must be numeric: a missing user or non-numeric id throws, is
            // caught, and the game still loads without voice.
            mediaManager?.joinRoom(matchResults.roomId, Ready.getInstance()?.user?.userId!!.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailed() = finish()

    override fun onLoadProgress(proValue: Int) {
        progress?.setProgress(proValue.toString())
    }

    override fun onLoadComplete() {
        progress?.setVisible(false)
    }

    override fun onMicOn() {
        mediaManager?.muteLocalAudio(false)
    }

    override fun onMicOff() {
        mediaManager?.muteLocalAudio(true)
    }

    /** Sound on and off switch the other players' voices. */
    override fun onSoundOn() {
        mediaManager?.logSecondaryAudioState()
    }

    override fun onSoundOff() {
        mediaManager?.logPrimaryAudioState()
    }

    override fun onCharge() = startActivity(Intent(this, RechargeActivity::class.java))

    override fun onClose() = finish()

    override fun onDestroy() {
        super.onDestroy()
        // mediaManager is still null if no match arrived, so no room is left in that case.
        mediaManager?.leaveRoom()
        xwalk_pay_game?.onDestroy()
    }

    companion object {
        fun launch(activity: Activity, matchType: Int, gameId: Int, name: String) {
            activity.startActivity(Intent(activity, PayGameActivity::class.java).putExtra("gameId", gameId))
        }
    }
}
