/*
 * Runs one single-player game screen: a web view loads the game, and JavaScript callbacks report
 * loading progress, start, score, results and closing. A game result opens a relive panel with a
 * five-second countdown. The player can relive by paying coins, relive by sharing, or let the
 * countdown end the game. Ending the game settles the last reported score with the server and
 * fills the result panel; playing again first needs a fresh token. The score, relive counters,
 * share counter and gameOver flag are shared state that these callbacks, timers and request
 * callbacks read and reset.
 */
package com.evmevex.ready.game.single

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameSingleCoinRelive
import com.evmevex.ready.base.requets.RequestGameSingleSettle
import com.evmevex.ready.base.requets.RequestGameSingleToken
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.GameLoadingView
import com.evmevex.ready.base.widget.GameReliveTimerView
import com.evmevex.ready.base.widget.GenderAgeView
import com.evmevex.ready.extension.loadUserHead
import com.evmevex.ready.extension.setColoredText
import com.evmevex.ready.extension.setHighlightText
import com.evmevex.ready.game.GameJsCallBack
import com.evmevex.ready.game.GameWebViewManager
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameRelive
import com.evmevex.ready.jsonbean.SingleGameResult
import com.evmevex.ready.rank.ui.singlegame.SingleGameRankActivity
import com.evmevex.ready.web.invitation.ShareDialog

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import org.xwalk.core.XWalkView

/**
 * Holds the views of one state screen and acts as the JavaScript callback target, so web view
 * events come back into the methods below.
 */
class StateGame(stateId: Int, activity: BaseActivity?, listener: BaseSingleState.OnSwitchState?) : BaseSingleState(stateId, activity, listener), GameJsCallBack.SingleGameCallBack {

    private var webView: XWalkView? = null
    private var webViewManager: GameWebViewManager? = null

    private var reliveView: View? = null

    private var resultView: View? = null

    private var loadingProgressView: GameLoadingView? = null

    private var loadingProgressText: TextView? = null

    private var reliveTimerText: TextView? = null

    private var coinReliveButton: View? = null

    private var shareReliveButton: View? = null

    private var reliveTimerView: GameReliveTimerView? = null

    private var resultScoreText: TextView? = null
    /**
     * Set when the game view closes so that a late onGameResult cannot open the relive panel; only
     * btnGameStartAgain clears it.
     */
    private var gameOver = false

    private var confettiView: KonfettiView? = null

    private var loadingView: View? = null

    private var game: Game? = null
    // raised on each resume while the share dialog is open
    private var shareCount = 0
    /**
     * Length of each relive countdown, used both for the text ticks and for reliveTimerView.
     */
    private val countdownSeconds = 5
    private var countdown = countdownSeconds
    /**
     * Counts share relives: it starts at 1, rises on each share relive, and hides the share button
     * once it exceeds the game's maxReliveTimes.
     */
    private var reliveTimes = 1
    /**
     * Index of the next coin relive; it picks the coin cost shown and is sent with the relive
     * request, then rises after each successful coin relive.
     */
    private var reliveIndex = reliveTimes
    /**
     * Kept as the raw string from the game's score JSON and sent as is to the relive and settle
     * requests.
     */
    private var score = "0"

    /**
     * loadGame must run before the bind calls, so game and stateId are set before any click can
     * read them.
     */
    init {
        view = activity?.findViewById(R.id.state_game_single_game)
        loadingView = view?.findViewById(R.id.state_game_single_game_loading)
        // Opens the friends ranking only when the cached game has an id; otherwise the click does
        // nothing.
        view?.findViewById<View>(R.id.ll_game_single_view_friends_rank)?.setOnClickListener {
            game?.gameId?.let { SingleGameRankActivity.launch(activity as Activity?, it) }
        }
        webView = activity?.findViewById(R.id.game_container)
        // Without a game container no manager is built, and every later web call becomes a no-op
        // through the null-safe calls.
        if (webView != null) {
            webViewManager = GameWebViewManager(webView!!, this)
        }
        reliveView = view?.findViewById(R.id.state_game_single_game_relive)
        loadingProgressView = loadingView?.findViewById(R.id.game_loading_my)
        loadingProgressText = loadingView?.findViewById(R.id.text_game_progress_my)
        resultView = view?.findViewById(R.id.state_game_single_game_result)
        loadGame(stateId)
        bindPlayerInfo()
        bindReliveButtons()
        bindResultButtons()
    }

    /**
     * Swaps in another state id and its cached Game; the result is null when the cache holds
     * nothing for that id.
     */
    fun loadGame(stateId: Int) {
        this.stateId = stateId
        this.game = CacheGame.getGame(stateId)
    }

    /**
     * Starts a new round by asking the server for a new token; the round restarts only if the
     * token is non-empty.
     */
    private fun btnGameStartAgain() {
        if (confettiView != null) {
            confettiView?.reset()
        }
        activity?.showLoading2()
        RequestGameSingleToken(stateId, object : RequestGameSingleToken.OnSingleGameToken {
            override fun onToken(token: String?) {
                activity?.hideLoading()
                // On an empty token the loading indicator is hidden but the result panel stays, so
                // the player can tap again.
                if (!TextUtils.isEmpty(token)) {
                    GameSingleActivity.token = token!!
                    resultView?.visibility = View.GONE
                    webViewManager?.callJsFunction("gameAgain")
                    webViewManager?.callJsFunction("playMusic")

                    gameOver = false
                    reliveTimes = 1
                    reliveIndex = reliveTimes
                    // All relive counters and the score return to their starting values, so the
                    // next round gets fresh relive costs and share limits.
                    score = "0"
                }

            }
        })
    }

    /**
     * The countdown is paused first so that a tick cannot end the game while the coin request is
     * in flight.
     */
    private fun requestRelive() {
        pauseCountdown()
        activity?.showLoading2()
        RequestGameSingleCoinRelive(stateId, score, GameSingleActivity.token
                , reliveIndex, object : HttpHandleCodeCallBack<BaseResponse<GameRelive>>() {
            override fun success(obj: BaseResponse<GameRelive>?) {
                onReliveSuccess(obj)
            }

            override fun onErrorCode(code: Int) {
                activity?.hideLoading()
                // Code 7000001 shows the not-enough tip and ends the game. Code 23000023 only
                // shows a toast, leaving the relive panel open with a paused countdown. Any other
                // code just hides the loading indicator.
                when (code) {
                    7000001,
                    -> {
                        ToastUtil.showToast(R.string.GoldForDiamondPage_NotEnoughTips)
                        endGame()
                    }
                    23000023,
                    -> ToastUtil.showToast(R.string.ProfilePage_OperationTips)
                }
            }

            override fun onException(response: ResultResponse?) {
                activity?.hideLoading()
                ToastUtil.showToast(R.string.ProfilePage_OperationTips)
            }

            // Resumes play in the web game and moves reliveIndex on, so the next relive shows and
            // requests the next cost.
            private fun onReliveSuccess(response: BaseResponse<GameRelive>?) {
                activity?.hideLoading()
                ++reliveIndex
                webViewManager?.callJsFunction("reliveGame")
                reliveView?.visibility = View.GONE

                // Only when vpType is 0 is the returned balance copied into the user's coin count,
                // and a local broadcast asks coin views to refresh.
                if (response?.dataInfo != null && response.dataInfo?.vpType == 0) {
                    Ready.instance?.user?.coinCount = response.dataInfo.currentBalance
                    LocalBroadcastManager.getInstance(Ready.instance!!).sendBroadcast(Intent("action_update_coin_ui"))
                }
            }
        })
    }

    /**
     * Share relive: shareCount starts at 1 and rises on each onResume and each increaseShareCount
     * call. For example, one resume after returning from the share target plus one
     * increaseShareCount call gives 3. A dismiss at 3 or more then relives the game; a dismiss
     * below 3 leaves the panel open with its countdown paused.
     */
    private fun btnShareRelive() {
        shareCount = 1
        pauseCountdown()
        val shareDialog = ShareDialog(activity!!)
        shareDialog.setOnDismissListener {
            if (shareCount >= 3) {
                ++reliveTimes
                webViewManager?.callJsFunction("reliveGame")
                reliveView?.visibility = View.GONE
            }
        }
        shareDialog.show()
    }

    override fun show() {
        super.show()
        // The web game for the current stateId is loaded only when the state is shown, not when it
        // is built.
        webViewManager?.loadGame(stateId)
    }

    private fun bindResultButtons() {
        confettiView = view?.findViewById(R.id.anim_game_single)
        resultView?.findViewById<View>(R.id.btn_game_single_result_again)?.setOnClickListener { btnGameStartAgain() }
        resultView?.findViewById<View>(R.id.img_game_single_result_back)?.setOnClickListener { activity?.finish() }
        resultScoreText = resultView?.findViewById(R.id.text_game_result_score)
        TextFontUtil.applyTo(resultScoreText)
    }

    private fun bindReliveButtons() {
        reliveTimerText = reliveView?.findViewById(R.id.text_game_single_relive_timer)
        coinReliveButton = reliveView?.findViewById(R.id.btn_game_single_coin_relive)
        coinReliveButton?.setOnClickListener { requestRelive() }
        shareReliveButton = reliveView?.findViewById(R.id.btn_game_single_share_relive)
        shareReliveButton?.setOnClickListener { btnShareRelive() }
        // Tapping continue gives up the relive and goes straight to settlement.
        reliveView?.findViewById<View>(R.id.text_game_single_tap_continue)?.setOnClickListener { endGame() }
        reliveTimerView = reliveView?.findViewById(R.id.relive_view_game_sinlge)
    }

    private fun bindPlayerInfo() {
        (view?.findViewById<View>(R.id.img_game_avatar_my) as ImageView?)?.loadUserHead()
        (view?.findViewById<View>(R.id.tv_name_my) as TextView?)?.text = Ready.instance?.user?.nickName
        val flagView = view?.findViewById<View>(R.id.iv_country_my) as ImageView?
        if (!TextUtils.isEmpty(Ready.instance?.user?.flag) && flagView != null) {
            ImageUtil.displayCenterCrop(Ready.instance?.user?.flag!!, flagView)
        }
        val genderAgeView = view?.findViewById<View>(R.id.gender_age_game_progess) as GenderAgeView?
        val age = DateUtil.getYearsSince(Ready.instance?.user?.birthday)
        val gender = Ready.instance?.user?.gender!!
        genderAgeView?.update(gender, age.toString())
    }

    /**
     * A single Runnable instance is kept so that removeCallbacks in pauseCountdown can cancel
     * exactly the pending tick.
     */
    private val countdownTask = Runnable { tickCountdown() }

    /**
     * Each tick lowers the count, posts the new number to the timer text, and either ends the game
     * or schedules the next tick one second later. Starting from 5, the ticks show 4, 3, 2, 1 and
     * 0, and endGame runs about five seconds after startRelive.
     */
    private fun tickCountdown() {
        --countdown
        reliveTimerText?.post {
            reliveTimerText?.text = countdown.toString()
        }
        if (countdown < 1) {
            endGame()
        } else {
            reliveView?.postDelayed(countdownTask, 1000)
        }
    }

    /**
     * Each relive prompt restarts the count at countdownSeconds and schedules the first tick one
     * second later.
     */
    private fun startRelive() {
        reliveView?.visibility = View.VISIBLE
        countdown = countdownSeconds
        reliveTimerText?.text = countdown.toString()
        reliveView?.postDelayed(countdownTask, 1000)
        val text = reliveView?.findViewById<View>(R.id.text_game_relive_coin) as TextView?
        val coin = game?.getReliveCoin(reliveIndex)
        // A missing or negative relive cost is shown as "0".
        if (coin != null && coin >= 0) {
            text?.text = coin.toString()
        } else {
            text?.text = "0"
        }
        // Example: with maxReliveTimes 1, the first prompt has reliveTimes 1 and shows the share
        // button. After one share relive, reliveTimes is 2, which exceeds the limit, so the button
        // is made invisible.
        if (reliveTimes > game?.gameExt?.maxReliveTimes!!) {
            shareReliveButton?.visibility = View.INVISIBLE
        } else {
            shareReliveButton?.visibility = View.VISIBLE
        }
        reliveTimerView?.start(countdownSeconds)
    }

    private fun pauseCountdown() {
        reliveView?.removeCallbacks(countdownTask)
        reliveTimerView?.pause()
    }

    /**
     * The timer, the continue tap, a coin error and onViewClosed can all call this. The visibility
     * check makes every call after the first return early, so the score is settled only once per
     * round.
     */
    private fun endGame() {
        if (resultView != null && resultView!!.visibility == View.VISIBLE) {
            return
        }
        pauseCountdown()
        reliveView?.visibility = View.GONE
        // The result panel first shows the locally reported score; details arrive only if
        // settlement succeeds. On error or exception only the loading indicator is hidden.
        resultView?.visibility = View.VISIBLE
        resultScoreText?.text = score
        webViewManager?.callJsFunction("pauseMusic")
        activity?.showLoading2()
        RequestGameSingleSettle(stateId, score, GameSingleActivity.token, object : HttpHandleCodeCallBack<BaseResponse<SingleGameResult>>() {
            override fun success(obj: BaseResponse<SingleGameResult>?) {
                onSettleSuccess(obj)
            }

            override fun onErrorCode(code: Int) {
                activity?.hideLoading()
            }

            override fun onException(response: ResultResponse?) {
                activity?.hideLoading()
            }

            private fun onSettleSuccess(obj: BaseResponse<SingleGameResult>?) {
                activity?.hideLoading()
                showResult(obj?.dataInfo)
            }
        })
    }

    private fun showResult(result: SingleGameResult?) {
        // A null settlement result leaves the panel showing just the score.
        result ?: return

        if (result.newRecord) {
            // With Konfetti, streamFor(100, 5000L) emits 100 particles per second for five
            // seconds. The emitter spans from 50px left of the view to 50px past its width, 50px
            // above the top edge.
            confettiView?.run {
                visibility = View.VISIBLE
                build()
                        .addColors(Color.parseColor("#38ba9e"),
                                Color.parseColor("#b48def"),
                                Color.parseColor("#ff726d"))
                        .setDirection(0.0, 359.0)
                        .setSpeed(3f, 6f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(1890L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(Size(12), Size(16, 6f))
                        .setPosition(-50f, confettiView!!.width + 50f, -50f, -50f)
                        .streamFor(100, 5000L)
            }

            view?.findViewById<View>(R.id.view_game_single_new_record)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.view_game_single_new_record)?.visibility = View.GONE
        }

        val beatOtherView = view?.findViewById<View>(R.id.text_game_single_result_best) as TextView?
        TextFontUtil.applyTo(beatOtherView)
        beatOtherView?.text = result.maxScore

        // Example: a rankChange of 3 is formatted into the ranking template, and the "3" inside it
        // is colored. A zero or negative change hides the row and clears its text.
        if (result.rankChange > 0) {
            view?.findViewById<View>(R.id.ll_game_result_rank_up)?.visibility = View.VISIBLE
            val textTemplate = activity?.getString(R.string.SinglePlayerGame_RankingTop)
            val rankUp = if (textTemplate != null)
                String.format(textTemplate, result.rankChange)
                    else null
            val rankUpText = view?.findViewById<View>(R.id.text_game_single_result_rank_up) as TextView?
            rankUpText?.setColoredText(rankUp
                    , result.rankChange.toString()
                    , R.color.red_FF7F7F)
        } else {
            view?.findViewById<View>(R.id.ll_game_result_rank_up)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.text_game_single_result_rank_up)?.text = ""
        }
        // A beatPercentage of 87 becomes "87%", which is inserted into the defeated-players text
        // and highlighted.
        val beatPer = "${result.beatPercentage}%"
        val beatOthers = if (activity != null)
            String.format(activity!!.getString(R.string.SinglePlayerGame_DefeatedPlayers), beatPer)
        else
            null
        view?.findViewById<TextView>(R.id.text_game_single_beat_ohter)?.setHighlightText(beatOthers, beatPer, R.color.purple_9013fe)

        val topLayoutParams = view?.findViewById<View>(R.id.cl_game_result_top)?.layoutParams as ConstraintLayout.LayoutParams
        // With no friends, the avatar row is hidden and the top block sits 50dp down; with friends
        // it sits 20dp down.
        if (result.endFriends == null || result.endFriends!!.isEmpty()) {
            view?.findViewById<View>(R.id.cl_game_single_result_avatars)?.visibility = View.GONE
            topLayoutParams.topMargin = DpUtil.dpToPx(50)
        } else {
            view?.findViewById<View>(R.id.cl_game_single_result_avatars)?.visibility = View.VISIBLE

            // displayCount is the last index shown, capped at 2, and the loop below includes it.
            // One friend therefore shows one avatar, and five friends show three. The layout needs
            // that many FrameLayout children, each with an ImageView first.
            val displayCount = if (result.endFriends!!.size - 1 < 2) result.endFriends!!.size - 1
            else 2

            val lineHeaderPicsLl = view?.findViewById<View>(R.id.ll_game_result_headpics) as LinearLayout?
            val viewCount = lineHeaderPicsLl?.childCount
            // 重置布局
            for (i in 0..viewCount!! - 1) {
                lineHeaderPicsLl!!.getChildAt(i).visibility = View.GONE
            }

            for (i in 0..displayCount) {
                val fl = lineHeaderPicsLl!!.getChildAt(i) as FrameLayout
                fl.visibility = View.VISIBLE
                val fv = fl.getChildAt(0) as ImageView
                val bean = result.endFriends!![i]
                val url = RequestUrlUtil.getFullUrl(bean.headPic)
                ImageUtil.displayCircleFallback(url, fv)
            }
            topLayoutParams.topMargin = DpUtil.dpToPx(20)
        }
    }

    /**
     * Empty data keeps the previous score; otherwise the "score" field replaces it as a string.
     */
    override fun onGameScore(data: String) {
        if (!TextUtils.isEmpty(data)) {
            val jsObject = JSON.parseObject(data)
            this@StateGame.score = jsObject.getString("score")
        }
    }

    /**
     * The report is moved onto the UI thread and is tagged with this activity's simple class name.
     */
    override fun onBestScore() {
        activity?.runOnUiThread {
            webViewManager?.reportMaxScore(stateId, activity!!.simpleClassName)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webViewManager?.destroy()
    }

    /**
     * Each resume, such as returning from a share target, also counts toward the share relive
     * threshold.
     */
    override fun onResume() {
        super.onResume()
        webViewManager?.resume()
        ++shareCount
    }

    fun increaseShareCount() {
        ++shareCount
    }

    override fun onStop() {
        super.onStop()
        webViewManager?.pause()
    }

    override fun onFinish() {
        super.onFinish()
        webViewManager?.resetWebView()
    }

    /**
     * These callbacks of the shared JavaScript interface have no effect in this state.
     */
    override fun onOtherProgress(progress: String) {

    }

    /**
     * Progress text is applied on the view's thread. "42" shows "42 %" and moves the bar to 42.
     * Non-numeric text still updates the label, but the bar is left unchanged because the parse
     * error is swallowed.
     */
    override fun onMyProgress(progress: String) {
        view?.post {
            try {
                loadingProgressText?.text = "$progress %"
                val percentage = progress.toInt()
                loadingProgressView?.updateProgress(percentage)
            } catch (e: Exception) {
            }
        }
    }

    override fun onLoadingShown() {
    }

    override fun onGameStart() {
        view?.post { loadingView?.visibility = View.GONE }
    }

    /**
     * The flag is set before posting so that an onGameResult arriving in between is ignored.
     */
    override fun onViewClosed() {
        gameOver = true
        view?.post { endGame() }
    }

    /**
     * The result panel check runs again inside the post because endGame may have run since the
     * callback fired; a visible result panel means no relive prompt.
     */
    override fun onGameResult(result: String?) {
        if (gameOver) {
            return
        }
        view?.post {
            if (resultView != null && resultView!!.visibility == View.VISIBLE) {
                return@post
            }
            startRelive()
        }
    }

    /**
     * Connection and microphone callbacks are accepted but ignored here.
     */
    override fun onWsClosed(reason: String?) {

    }

    override fun onWsLinkError() {

    }

    override fun onMicOpen() {

    }

    override fun onOtherPlayerState(state: String?) {

    }

    override fun onMicClose() {

    }
}
