/*
 * Runs one PvP round. onCreate reads the game, room, opponent and robot flag from the intent and
 * asks GameService to join the room. On success the game page loads in GameWebViewManager and
 * MediaManager joins the voice room. The page then reports back through the callbacks: load
 * progress for each side, game start, mic toggles, the opponent leaving and the result. playing is
 * true from game start until the result and decides what back does, and onDestroy leaves the room,
 * the voice room and the web view in turn.
 */
package com.evmevex.ready.game

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.requets.RequestLoginUserGame
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.widget.GameLoadingView
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.jsonbean.BaseUser
import com.evmevex.ready.jsonbean.GameResult
import com.evmevex.ready.jsonbean.MessageGameState
import com.evmevex.ready.rongcloud.messages.receive.game.MatchedUser
import kotlinx.android.synthetic.main.activity_game.*

/**
 * PvP game screen of a matched, invited or robot room: joins the room, loads the game page with
 * it, shows both players' load progress, and hands the result to the chat with the opponent.
 * Bridge calls arrive off the UI thread.
 */
class GameActivity : BaseActivity(), GameJsCallBack.PvpGameCallBack, GameService.OnJoinRoomCallBack {

    private var gameId = 0
    private var groupId = ""
    private var opponent: BaseUser? = null
    private var robot = false
    private var playing = false
    private var webViewManager: GameWebViewManager? = null
    private var gameService: GameService? = null
    private var mediaManager: MediaManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        hideSystemUi()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
        gameId = intent.getIntExtra("gameId", 0)
        groupId = intent.getStringExtra("groupId") ?: ""
        opponent = intent.getSerializableExtra("opponent") as BaseUser?
        robot = intent.getBooleanExtra("robot", false)
        // Without a game id or a room there is nothing to join, so the screen closes before any
        // view or service is set up.
        if (gameId == 0 || groupId.isEmpty()) {
            finish()
            return
        }
        tv_name_my.text = Ready.getInstance()?.user?.nickName
        tv_name_other.text = opponent?.nickName
        webViewManager = GameWebViewManager(game_container, this)
        gameService = GameService(groupId, this)
        gameService?.joinRoom()
    }

    override fun onJoinSuccess() {
        if (robot) {
            // A robot room gets the opponent's id and name in the query. Uri.encode keeps a name
            // with spaces or & from breaking it; for example "A B" becomes "A%20B".
            webViewManager?.loadGameWithParams(gameId, groupId,
                    "&robot=1&oid=${opponent?.userId}&oname=${Uri.encode(opponent?.nickName)}")
        } else {
            webViewManager?.loadGameWithRoom(gameId, groupId)
        }
        mediaManager = MediaManager(application)
        // A missing login user or a non-numeric user id throws here and is caught, so the game
        // goes on without voice.
        try {
            mediaManager?.joinRoom(groupId, Ready.getInstance()?.user?.userId!!.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // A failed join closes the screen; the response code is not used.
    override fun onJoinFailed(responseCode: Int) = finish()

    override fun onMyProgress(progress: String) = runOnUiThread { showProgress(text_game_progress_my, game_loading_my, progress) }

    override fun onOtherProgress(progress: String) = runOnUiThread { showProgress(text_game_progress_other, game_loading_other, progress) }

    // The text shows the raw value, so "45" reads "45 %". The bar moves only when the value parses
    // as an integer, so "45.5" updates the text but not the bar.
    private fun showProgress(text: TextView, bar: GameLoadingView, progress: String) {
        text.text = "$progress %"
        progress.toIntOrNull()?.let { bar.updateProgress(it) }
    }

    // From here on, back opens the page's quit prompt instead of closing the screen.
    override fun onGameStart() = runOnUiThread {
        playing = true
        layout_game_loading.visibility = View.GONE
    }

    override fun onLoadingShown() {}

    override fun onViewClosed() = runOnUiThread { finish() }

    override fun onWsLinkError() = DataPointNew.reportGameWebsocketLinkError(gameId, groupId)

    override fun onWsClosed(data: String?) {
        // A close code of 500 or more means the opponent left.
        val code = try { JSON.parseObject(data).getIntValue("code") } catch (e: Exception) { 0 }
        // Missing or unparsable close data counts as code 0, which does not end the game.
        if (code >= 500) runOnUiThread { onOpponentQuit() }
    }

    override fun onOtherPlayerState(state: String?) {
        // States "2" and "3" are both handled as the opponent leaving.
        if (state == "2" || state == "3") runOnUiThread { onOpponentQuit() }
    }

    private fun onOpponentQuit() {
        // The websocket close, the player state and the result can each report a quit on the UI
        // thread. This check lets only the first of them show the toast, build the PingTask and
        // finish.
        if (isFinishing) return
        ToastUtil.show(R.string.RandowMatchPage_OthersQuit)
        PingTask(gameId, groupId)
        finish()
    }

    override fun onMicOpen() {
        mediaManager?.muteLocalAudio(false)
    }

    override fun onMicClose() {
        mediaManager?.muteLocalAudio(true)
    }

    override fun onGameResult(result: String?) = runOnUiThread {
        // playing is cleared before any check, so back stops reaching the page's quit prompt even
        // when the result is dropped.
        playing = false
        val bean = result?.let { JSON.parseObject(it, GameResult::class.java) }
        // A null result string, or an already finishing screen, leaves everything as it is.
        if (isFinishing || bean == null) return@runOnUiThread
        // A result without players means the opponent left.
        if (bean.data_list == null) return@runOnUiThread onOpponentQuit()
        bean.myResult?.let {
            // Outcomes 0, 1 and 2 store defeat, victory and draw for this room. Any other value,
            // or a room with no stored state, leaves the state unchanged.
            when (it.outcome) {
                0 -> MessageGameState.readState(groupId)?.setState(MessageGameState.RESULT_DEFEAT)
                1 -> MessageGameState.readState(groupId)?.setState(MessageGameState.RESULT_VICTORY)
                2 -> MessageGameState.readState(groupId)?.setState(MessageGameState.RESULT_DRAW)
            }
            // The user's coins are refreshed only when this round changed them, passing the
            // result's currentCoin and -1.
            if (it.actualChangeCoin != 0L) Ready.getInstance()?.user?.updateCoinsAndDiamonds(it.currentCoin, -1)
        }
        RequestLoginUserGame()
        // The raw result string, not the parsed bean, goes to the chat with the opponent, and then
        // the screen closes.
        ChatActivity.startChatWithGameResult(opponent?.userId, this, result, gameId, groupId)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The page is resumed here and paused in onStop, so it runs only while the screen is
        // visible.
        webViewManager?.resume()
    }

    override fun onStop() {
        super.onStop()
        webViewManager?.pause()
    }

    override fun onBackPressed() {
        // While playing, the page asks whether to quit.
        if (playing) webViewManager?.callJsFunction("open_uiClose") else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown goes in this order: the game room and its keep-alive, then voice, then the web
        // view, which is reset before it is destroyed.
        gameService?.exitRoom()
        gameService?.stopKeepAlive()
        mediaManager?.leaveRoom()
        webViewManager?.resetWebView()
        webViewManager?.destroy()
    }

    // The two start overloads differ only by Activity versus Context. Kotlin picks the Activity
    // one, a robot match, for any argument typed Activity. All four entry points go through open,
    // which does nothing on a null context.
    companion object {
        /** A robot match. */
        fun start(activity: Activity, gameId: Int, groupId: String, user: MatchedUser) = open(activity, gameId, groupId, user, true)

        /** A match with another player. */
        fun start(context: Context, gameId: Int, groupId: String, user: MatchedUser) = open(context, gameId, groupId, user, false)

        fun enterGame(ctx: Context?, gameId: Int, groupId: String, user: BaseUser?) = open(ctx, gameId, groupId, user, false)

        fun enterRobotGame(ctx: Context?, gameId: Int, groupId: String, user: BaseUser?) = open(ctx, gameId, groupId, user, true)

        private fun open(ctx: Context?, gameId: Int, groupId: String, user: BaseUser?, robot: Boolean) {
            ctx ?: return
            val intent = Intent(ctx, GameActivity::class.java)
                    .putExtra("gameId", gameId)
                    .putExtra("groupId", groupId)
                    .putExtra("opponent", user)
                    .putExtra("robot", robot)
            // A launch from a context that is not an Activity needs a new task, or Android refuses
            // to start it.
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }
}
