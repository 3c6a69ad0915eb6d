/*
 * Runs a game inside an XWalkView and drives overlay frames (progress, relive, result, playing)
 * from JavaScript callbacks, local broadcasts and a countdown timer. initGame reads the intent
 * extras, builds the frames, loads the game, registers the broadcast receiver and starts a
 * GameCountTimer that notifies the relive, result and playing frames. Every JS callback posts its
 * work with runOnUiThread, and gameData holds the last parsed score that the result and relive
 * frames display. onDestroy unregisters the receiver and stops the timer, and finish runs its
 * cleanup only once.
 */
package com.evmevex.ready.awardpool

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.evmevex.ready.R
import com.evmevex.ready.awardpool.game.FrameGamePlaying
import com.evmevex.ready.awardpool.game.FrameGameProgress
import com.evmevex.ready.awardpool.game.FrameGameRelive
import com.evmevex.ready.awardpool.game.FrameGameResult
import com.evmevex.ready.awardpool.game.GameCountTimer
import com.evmevex.ready.base.BaseGameActivity
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.game.GameJsCallBack
import org.xwalk.core.XWalkView

class AwardGameActivity : BaseGameActivity(), GameJsCallBack.SimpleSingleCallBack {

    /**
     * Zero means no game_id extra was passed; initGame then finishes the activity.
     */
    var gameId: Int = 0
        private set
    /**
     * These are set by readIntentExtras; reading them before initGame throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cacheToken: String
    lateinit var cacheSessionId: String
    lateinit var cacheTicket: String

    private var progressFrame: FrameGameProgress? = null
    private var reliveFrame: FrameGameRelive? = null
    private var resultFrame: FrameGameResult? = null
    private var playingFrame: FrameGamePlaying? = null
    private var countTimer: GameCountTimer? = null
    /**
     * Holds the last score after parseScore, starting at "0"; it is shown by the result frame and
     * handed to the relive frame.
     */
    private var gameData = "0"//string or socre

    /**
     * Set by the first finish call so that the web view is reset only once.
     */
    private var finishing = false
    /**
     * Once onViewClosed sets it, onGameResult stops opening the relive frame.
     */
    var resultShown : Boolean = false

    //订阅消息
    private val broadcastReceiver = object : BroadcastReceiver() {
        // Only the four actions registered in initGame reach here; time_end uses showFinalMessage,
        // while show_game_result uses showMessage.
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("show_game_result" == intent?.action) {
                resultFrame?.showMessage(gameData)
            } else if ("user_relive" == intent?.action) {
                webViewManager?.callJsFunction("reliveGame")
            } else if ("user_restart" == intent?.action) {
                reliveFrame?.reset()
                resultFrame?.reset()
            } else if ("time_end" == intent?.action) {
                resultFrame?.showFinalMessage(gameData)
            }
        }
    }

    override fun onGameScore(data: String) {
        LogUtils.logInfo(data)
        // gameData is written on the UI thread, where the receiver and the other callbacks read
        // it.
        runOnUiThread { gameData = parseScore(data) }
    }

    override fun onMyProgress(progerss: String) {
        runOnUiThread { progressFrame?.setProgress(progerss) }
    }

    override fun onViewClosed() {
        runOnUiThread {
            resultShown = true
            resultFrame?.showMessage(gameData)
        }
    }

    override fun onGameStart() {
        runOnUiThread { progressFrame?.hide() }
    }

    /**
     * Opens the relive frame only if onViewClosed has not shown a result and the result frame is
     * not visible; the !! throws if resultFrame is null.
     */
    override fun onGameResult(result: String?) {
        runOnUiThread {
            if(resultShown) {
                return@runOnUiThread
            }

            if (resultFrame?.isShown!!){
                return@runOnUiThread
            }

            reliveFrame?.setTicketAndShow(gameData)
        }
    }

    override fun onBestScore() {
        runOnUiThread {
            webViewManager?.reportMaxScore(gameId, simpleClassName)
        }
    }

    override val jsCallBack: GameJsCallBack.OnJsCallBack?
        get() = this

    override val webView: XWalkView
        get() = findViewById<XWalkView>(R.id.game_container)

    override val layoutId: Int
        get() = R.layout.activity_award_game

    companion object {
        /**
         * Starts only when CacheGame has the game; otherwise it just logs. The extras put here are
         * read back by readIntentExtras and initGame.
         */
        fun startGameActivity(cxt: Activity?, gameId: Int?, aptid: String?, ticket: String?, endTime: Long?, token: String, requestCode: Int) {
            if (CacheGame.getGame(gameId) != null) {
                val intent = Intent(cxt, AwardGameActivity::class.java)
                intent.putExtra("game_id", gameId)
                intent.putExtra("game_aptid", aptid)
                intent.putExtra("end_time", endTime)
                intent.putExtra("game_token", token)
                intent.putExtra("game_ticket", ticket)
                cxt?.startActivity(intent)
                // Passing zero for both resources turns off the transition animation.
                cxt?.overridePendingTransition(0, 0)
            } else {
                LogUtils.logInfo("can not find game with gameId($gameId)")
            }
        }
    }

    override fun finish() {
        if (finishing) return
        finishing = true
        // The web view is reset before the activity itself finishes.
        webViewManager?.resetWebView()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        countTimer?.stop()
    }

    /**
     * Frames must be built before being added to the timer, because the !! calls would throw on
     * null frames.
     */
    override fun initGame() {
        super.initGame()
        readIntentExtras()
        // A missing game_id reads as 0 and closes the activity before anything is loaded.
        if (gameId == 0) {
            finish()
            return
        }
        // Milliseconds left until end_time: for example, end_time 1,000,000 with now at 940,000
        // gives 60,000. A missing extra defaults to 0, which makes the delta negative.
        val deltaTime = intent.getLongExtra("end_time", 0) - DateUtil.getNowMillis()

        progressFrame = FrameGameProgress(this)
        reliveFrame = FrameGameRelive(this)
        // Only the result frame also receives webViewManager.
        resultFrame = FrameGameResult(this, webViewManager)
        playingFrame = FrameGamePlaying(this)

        webViewManager?.loadGame(gameId)

        val intentFilter = IntentFilter("show_game_result")
        intentFilter.addAction("user_relive")
        intentFilter.addAction("user_restart")
        intentFilter.addAction("time_end")
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)

        // The progress frame is not registered, so only the relive, result and playing frames get
        // timer callbacks.
        countTimer = GameCountTimer(deltaTime)
        countTimer?.addCallBack(reliveFrame!!)
        countTimer?.addCallBack(resultFrame!!)
        countTimer?.addCallBack(playingFrame!!)
        countTimer?.start()
    }

    private fun readIntentExtras() {
        gameId = intent.getIntExtra("game_id", 0)
        // A missing aptid or ticket becomes an empty string; game_token has no fallback, and
        // startGameActivity always passes a non-null token.
        cacheSessionId = intent.getStringExtra("game_aptid") ?: ""
        cacheToken = intent.getStringExtra("game_token")
        cacheTicket = intent.getStringExtra("game_ticket") ?: "";
    }
}
