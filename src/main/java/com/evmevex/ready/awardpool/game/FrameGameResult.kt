/*
 * Result panel of the award-pool game: once a score arrives, it shows the score, pauses the web
 * game's music and posts a settlement request whose reply fills in the pool score, the historical
 * best, the award with a local-currency estimate, and the pool rank. The request carries the
 * activity's cached token, session id and ticket, and restartGame replaces that token. Replay
 * fetches a new token before it hides the panel and tells the web game and local broadcast
 * receivers to restart. The final variant also hides replay and the timer row. Timer text updates
 * are applied only while the panel is shown.
 */
package com.evmevex.ready.awardpool.game

import android.content.Intent
import android.graphics.Color
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.awardpool.AwardGameActivity
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameAwardSettle
import com.evmevex.ready.base.requets.RequestGameSingleToken
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.game.GameWebViewManager
import com.evmevex.ready.jsonbean.SingleGameResult
import com.evmevex.ready.rank.ui.AwardPoolRankActivity

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class FrameGameResult(act: AwardGameActivity, val webViewManager: GameWebViewManager?) : FrameGameBase(act) {
    private var scoreText: TextView? = null
    private var newRecordView: View? = null
    private var timerText: TextView? = null
    /**
     * Score string, shown in the score label and sent with the settlement request.
     */
    private var message: String? = null
    private var bestScoreText: TextView? = null
    private var bestHistoryText: TextView? = null
    private var diamondAwardView: View? = null
    private var awardMaybeText: TextView? = null
    private var rankText: TextView? = null
    /**
     * hide() and showConfetti use this without a check, so onInitRootView must run before either
     * of them.
     */
    private lateinit var animView: KonfettiView
    override fun onInitRootView() {
        view = activity.findViewById(R.id.state_game_award_game_result)
        scoreText = view?.findViewById(R.id.text_game_result_score)
        val again = view?.findViewById<View>(R.id.ll_game_award_again)
        again?.setOnClickListener(View.OnClickListener {restartGame()})
        val rankBtn = view?.findViewById<View>(R.id.ll_game_award_rank)
        rankBtn?.setOnClickListener { openRank() }
        val back = view?.findViewById<View>(R.id.img_game_single_result_back)
        back?.setOnClickListener { activity.finish() }
        timerText = view?.findViewById(R.id.text_award_end_timer)

        newRecordView = view?.findViewById(R.id.view_game_single_new_record)
        bestScoreText = view?.findViewById(R.id.text_game_single_result_best)

        diamondAwardView = view?.findViewById(R.id.view_diamond_award_end)
        awardMaybeText = view?.findViewById(R.id.text_award_award_maybe)
        rankText = view?.findViewById(R.id.text_game_single_result_rank)
        bestHistoryText = view?.findViewById(R.id.text_best_score_hsitory)

        TextFontUtil.applyTypeface(awardMaybeText)
        TextFontUtil.applyTypeface(rankText)
        TextFontUtil.applyTypeface(bestScoreText)
        TextFontUtil.applyTypeface(timerText)
        TextFontUtil.applyTypeface(bestHistoryText)
        animView = activity.findViewById(R.id.anim_game_single)
    }

    fun showMessage(message: String?) {
        this.message = message
        // The message is stored even when the panel is already shown, but no second settlement is
        // sent, so the label and the server keep the first score.
        if (isShown) return
        show()
        webViewManager?.callJsFunction("pauseMusic")
        scoreText?.text = message
        newRecordView?.visibility = View.GONE
        settleAward()
    }

    private fun restartGame() {
        activity.showLoading2()
        val localId = activity.gameId
        RequestGameSingleToken(localId, object : RequestGameSingleToken.OnSingleGameToken {
            override fun onToken(s: String?) {
                activity.hideLoading()
                // A null or empty token only hides the loading indicator; the panel stays up and
                // the game stays paused.
                if (!TextUtils.isEmpty(s)) {
                    activity.cacheToken = s!!
                    activity.resultShown = false
                    hide()
                    webViewManager?.callJsFunction("playMusic")
                    webViewManager?.callJsFunction("gameAgain")
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("user_restart"))
                }
            }
        })
    }

    private fun openRank() {
        try {
            // toInt throws NumberFormatException on a non-numeric session id; it is caught and the
            // rank page is not opened.
            AwardPoolRankActivity.start(activity, activity.cacheSessionId.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun settleAward() {
        activity.showLoading2()
        val localId = activity.gameId
        val token = activity.cacheToken
        val request = JSONObject()
        request["aptId"] = activity.cacheSessionId
        request["aptTicket"] = activity.cacheTicket
        // Error codes and exceptions only hide the loading indicator, so the award, best and rank
        // labels keep whatever they showed before.
        RequestGameAwardSettle(localId, message, token, request, object : HttpHandleCodeCallBack<BaseResponse<SingleGameResult>>() {
            override fun onErrorCode(code: Int) {
                activity.hideLoading()
            }

            override fun success(response: BaseResponse<SingleGameResult>?) {
                activity.hideLoading()
                // The player may have replayed and hidden the panel before the reply arrived; the
                // result is then dropped.
                if (isShown) {
                    applyResult(response?.dataInfo)
                }
            }

            override fun onException(t: ResultResponse?) {
                activity.hideLoading()
            }
        })
    }

    private fun applyResult(result: SingleGameResult?) {
        if (result == null) return
        if (result.newRecord) {
            newRecordView?.visibility = View.VISIBLE
            showConfetti()
        } else {
            newRecordView?.visibility = View.GONE
        }
        bestScoreText?.text = result.awardPoolScore
        bestHistoryText?.text = result.maxScore
        var awardText: String? = null
        // Type 0 uses the gold icon and coin conversion, and type 1 uses the diamond icon and
        // diamond conversion. Any other type leaves awardText null and empties the label. Example:
        // type 0 with amount 500 yields "500 ≈ " followed by the currency symbol, the formatted
        // coin value and a space.
        when (result.awardType) {
            0 -> {
                diamondAwardView?.setBackgroundResource(R.drawable.icon_doings_item_gold)
                val settleUSD = ExchangeRateUtil.formatCoinsLocal(result.awardAmount.toLong())
                val showCoin = result.awardAmount
                awardText = showCoin.toString() + " ≈ " + ExchangeRateUtil.getCurrencySymbol() + settleUSD + " "
            }
            1 -> {
                diamondAwardView?.setBackgroundResource(R.drawable.icon_doings_item_diamond)
                val settleUSD = ExchangeRateUtil.formatDiamondsLocal(result.awardAmount.toLong())
                val showCoin = result.awardAmount
                awardText = showCoin.toString() + " ≈ " + ExchangeRateUtil.getCurrencySymbol() + settleUSD + " "
            }
        }
        awardMaybeText?.text = awardText
        // A rank of 0 or below is displayed as 999+.
        if (result.awardPoolRank > 0) {
            rankText?.text = result.awardPoolRank.toString()
        } else {
            rankText?.text ="999+"
        }
    }

    private fun showConfetti() {
        animView.visibility = View.VISIBLE
        // Three colours, any direction from 0 to 359 degrees, speeds 3 to 6, and particles that
        // fade out within 1890 ms.
        val system: ParticleSystem = animView.build()
            .addColors(*intArrayOf(Color.parseColor("#38ba9e"), Color.parseColor("#b48def"), Color.parseColor("#ff726d")))
            .setDirection(0.0, 359.0)
            .setSpeed(3.0f, 6.0f)
            .setFadeOutEnabled(true)
            .setTimeToLive(1890L)
            .addShapes(Shape.RECT, Shape.CIRCLE)
            .addSizes(
                Size(12),
                Size(16, 6f)
            )
            system.setPosition(-50f, animView.width + 50f, -50f, -50f).streamFor(100, 5000L)
    }

    override fun hide() {
        super.hide()
        // Resetting stops any confetti that is still running when the panel closes.
        animView.reset()
    }

    override fun onTimeUpdate(time: String) {
        super.onTimeUpdate(time)
        if (!isShown) return
        timerText?.visibility = View.VISIBLE
        timerText?.text = time
    }

    fun showFinalMessage(message: String?) {
        // Unlike showMessage, this returns before storing the message when the panel is already
        // shown.
        if (isShown) return
        this.message = message
        show()
        webViewManager?.callJsFunction("pauseMusic")
        scoreText?.text = message
        newRecordView?.visibility = View.GONE
        settleAward()
        timerText?.visibility = View.GONE
        // The timer row and the replay button stay hidden because nothing in this class makes them
        // visible again.
        view?.findViewById<View>(R.id.ll_game_award_result_timer)?.visibility = View.GONE
        view?.findViewById<View>(R.id.ll_game_award_again)?.visibility = View.GONE
    }
}
