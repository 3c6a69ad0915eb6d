/*
 * Runs the in-game phase of a match. It builds a GameWebViewManager around the activity's
 * XWalkView and receives that game's callbacks, posting each one to the UI thread. Linking the
 * game needs two events: onStartMatch sets canStart, and startMatch2 stores the group, opponent
 * and turn order. startGameIfReady checks both, plus a started flag, so the game links and the
 * voice room is joined once. Results, the opponent leaving and close codes of 500 or more finish
 * the activity; a result with data first opens chat. reset leaves the voice room and clears the
 * flags for another round.
 */
package com.evmevex.ready.game.match

import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.requets.RequestLoginUserGame
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.game.GameJsCallBack
import com.evmevex.ready.game.GameWebViewManager
import com.evmevex.ready.game.MediaManager
import com.evmevex.ready.game.PingTask
import com.evmevex.ready.jsonbean.GameResult
import com.evmevex.ready.jsonbean.MessageGameState
import com.evmevex.ready.rongcloud.messages.receive.game.MatchedUser

import org.xwalk.core.XWalkView

class StateGaming(val activity: GameMatchActivity) : GameJsCallBack.PvpGameCallBack {
    private var webViewManager: GameWebViewManager? = null
    /**
     * Stays 0 until setGameId, and is then passed to linkGame2 and to every report.
     */
    private var gameId: Int = 0
    private var matchedGroupId: String? = null
    private var matchedUser: MatchedUser? = null
    private var isFirstPlayer: Boolean = true
    private var canStart: Boolean = false
    private var started: Boolean = false
    private var gameFinished: Boolean = false

    private var mediaManager: MediaManager? = null

    /**
     * Delay in milliseconds between startMatch2 and its own start attempt; onStartMatch can start
     * the game sooner if the group id is already stored.
     */
    private val delayMillis = 2000L

    init {
        val webView = activity.findViewById<XWalkView>(R.id.xwlk_view_game)
        webViewManager = GameWebViewManager(webView, this)
    }

    override fun onViewClosed() {
        // Every callback goes through runOnUiThreadSafe because it touches views or finishes the
        // activity.
        runOnUiThreadSafe {
            DataPointNew.reportGameClosedView(gameId, matchedGroupId)
            Ready.getInstance()?.keepAlive?.resume()
            activity.finish()
        }
    }

    override fun onGameStart() {
        runOnUiThreadSafe {
            setGameFinished(true)
            activity.cancelMatch()
            val view = activity.findViewById<View>(R.id.view_game_init_anim)
            if (view != null) {
                view.visibility = View.GONE
            }
        }
    }

    override fun onWsLinkError() {
        runOnUiThreadSafe {
            DataPointNew.reportGameWebsocketLinkError(gameId, matchedGroupId)
        }
    }

    override fun onWsClosed(data: String?) {
        runOnUiThreadSafe {
            // Only a code of 500 or more counts as the opponent quitting: code 1006 finishes the
            // activity, code 200 is ignored. JSON that cannot be parsed is printed and ignored.
            if (data != null && !TextUtils.isEmpty(data)) {
                Logger.log(" onGameLoseByWebSocketError data = " + data + " ,hasCallFinish=")
                try {
                    val jsonObject = JSON.parseObject(data)
                    if (jsonObject.getIntValue("code") >= 500) {
                        onOpponentQuit(data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    private fun onOpponentQuit(data: String?) {
        DataPointNew.reportGameWebsocketClose(data, gameId, matchedGroupId)
        ToastUtil.show(R.string.RandowMatchPage_OthersQuit)
        // Constructed only for what its constructor does; the object is not kept.
        PingTask(gameId, matchedGroupId)
        activity.finish()
    }

    override fun onGameResult(data: String?) {
        runOnUiThreadSafe {
            setGameFinished(false)
            // A result that arrives while the activity is finishing is dropped without any report
            // or navigation.
            if (activity.isFinishing) return@runOnUiThreadSafe
            if (data != null && !TextUtils.isEmpty(data)) {
                onGameResultData(data)
            }
        }
    }

    private fun onGameResultData(data: String) {
        val gameResultBean = JSON.parseObject(data, GameResult::class.java)
        if (gameResultBean != null) {
            // A result with no data_list is handled as the opponent leaving and reported with exit
            // reason 3.
            if (gameResultBean.data_list == null) {
                ToastUtil.show(R.string.RandowMatchPage_OthersQuit)
                DataPointNew.reportGamePlayingExit(gameId, matchedGroupId, 3)
                activity.finish()
                return
            }
            var myResult = gameResultBean.myResult
            if (myResult != null) {
                // Outcomes 0, 1 and 2 store group states 32, 31 and 33. Any other outcome leaves
                // the state unchanged. A result that cannot be parsed also stores 33.
                when (myResult.outcome) {
                    0 -> MessageGameState.readState(matchedGroupId).setState(32)
                    1 -> MessageGameState.readState(matchedGroupId).setState(31)
                    2 -> MessageGameState.readState(matchedGroupId).setState(33)
                }
                // The user's coins are refreshed from currentCoin only when actualChangeCoin is
                // non-zero; -1 is passed as the second value.
                if (myResult.actualChangeCoin != 0L)
                    Ready.getInstance()?.user?.updateCoinsAndDiamonds(myResult.currentCoin, -1)
            }
            RequestLoginUserGame()
            ChatActivity.startChatWithGameResult(matchedUser?.userId, activity, data, gameId, matchedGroupId)
            activity.finish()
        } else {
            MessageGameState.readState(matchedGroupId).setState(33)
        }
    }

    override fun onOtherPlayerState(state: String?) {
        runOnUiThreadSafe {
            if (activity.isFinishing) return@runOnUiThreadSafe
            try {
                val go = state?.let { Integer.parseInt(it) }
                // States 2 and 3 are handled as the opponent quitting, reported with exit reason
                // 2. A null state, any other number or a non-numeric string is ignored.
                if (go != null && go == 2 || (go != null && go == 3)) {
                    ToastUtil.show(R.string.RandowMatchPage_OthersQuit)
                    DataPointNew.reportGamePlayingExit(gameId, matchedGroupId, 2)
                    activity.finish()
                    return@runOnUiThreadSafe
                } else {
                    return@runOnUiThreadSafe
                }
            } catch (e: Exception) {
                return@runOnUiThreadSafe
            }

        }
    }

    override fun onLoadingShown() {}

    override fun onMicClose() {
        runOnUiThreadSafe {
            mediaManager?.muteLocalAudio(true)
        }
    }

    override fun onMicOpen() {
        runOnUiThreadSafe {
            mediaManager?.muteLocalAudio(false)
        }
    }

    override fun onStartMatch() {
        runOnUiThreadSafe {
            canStart = true
            startGameIfReady()
        }
    }

    /**
     * Exceptions from posting are printed and not rethrown, so a callback never throws back into
     * its caller.
     */
    private fun runOnUiThreadSafe(runnable: Runnable) {
        try {
            activity.runOnUiThread(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getWebViewManager(): GameWebViewManager? {
        return webViewManager
    }

    fun setGameFinished(finished: Boolean) {
        gameFinished = finished
    }

    fun isGameFinished() = gameFinished

    /**
     * Loads the local game into the web view at once; startGameIfReady later passes the stored
     * gameId to linkGame2.
     */
    fun setGameId(gameId: Int) {
        this.gameId = gameId
        webViewManager?.loadLocalGame(gameId)
    }

    fun startMatch2(groupId: String, user: MatchedUser, firstPlayer: Boolean) {
        matchedGroupId = groupId
        matchedUser = user
        isFirstPlayer = firstPlayer
        // The retry runs on the main thread after delayMillis. If there is no web view, nothing is
        // posted, and the start then depends on onStartMatch.
        webViewManager?.getWebView()?.postDelayed({
            startGameIfReady()
        }, delayMillis)
    }

    /**
     * Returns early until canStart is true and a group id is stored, and again after the first
     * start.
     */
    private fun startGameIfReady() {
        if (!canStart) {
            return
        }
        if (TextUtils.isEmpty(matchedGroupId)) {
            return
        }
        if (started) {
            return
        }
        // Set before linking, so a second trigger (the delayed post or onStartMatch) cannot link
        // the game twice.
        started = true

        webViewManager?.linkGame2(matchedGroupId, gameId, matchedUser, isFirstPlayer)
        initMediaManager()
    }

    private fun initMediaManager() {
        mediaManager = MediaManager(activity.application)
        try {
            val ready = Ready.getInstance()
            val user = ready?.user
            val userID = user?.userId
            // uid is null unless the app, the user and the user id all exist. Any exception here,
            // including from the !! checks, is printed and the room is not joined, although
            // mediaManager has already been created.
            val uid = if (ready != null && user != null && userID != null) {
                userID.toInt()
            } else {
                null
            }
            mediaManager?.joinRoom(matchedGroupId!!, uid!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Group, opponent and gameId are kept; the next startMatch2 and setGameId overwrite them.
     */
    fun reset() {
        mediaManager?.leaveRoom()

        gameFinished = false
        canStart = false
        started = false
    }
}
