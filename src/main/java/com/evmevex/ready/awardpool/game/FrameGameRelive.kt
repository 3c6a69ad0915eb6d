/*
 * Revive offer shown after a player loses. It reads the cached revive strategies for the session,
 * shows the price of the current revive in gold or diamonds, asks the server for the top score,
 * and buys a revive when the button is tapped. reviveCount picks the strategy entry and grows
 * after each paid revive, so the offer stops appearing once every strategy is used; reset sets it
 * back to 1. Results go out as local broadcasts: "user_relive" and "action_update_coin_ui" on
 * success, and "show_game_result" when the player declines, a request fails, or no revive is left.
 */
package com.evmevex.ready.awardpool.game

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardGameActivity
import com.evmevex.ready.awardpool.CacheReliveData
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestAwardGameTopOne
import com.evmevex.ready.base.requets.RequestGameAwardRelive
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.extension.loadAvatar
import com.evmevex.ready.extension.setColoredText
import com.evmevex.ready.jsonbean.GameRelive
import com.evmevex.ready.jsonbean.RankingBean

class FrameGameRelive(
    act: AwardGameActivity
) : FrameGameBase(act) {

    private var coinText: TextView? = null
    private var top1Text: TextView? = null
    private var top1Avatar: ImageView? = null
    private var top1Layout: View? = null
    /**
     * String set through setTicketAndShow; requestTopOne parses it as the player's score and
     * requestRelive sends it with the revive request.
     */
    private var reliveTicket: String? = null
    private var coinButton: View? = null
    /**
     * A 1-based index into the cached strategy list: entry reviveCount - 1 prices the next revive,
     * and the offer shows only while reviveCount is at most the list size.
     */
    private var reviveCount = 1
    /**
     * vpType of the current strategy, kept so that a failed purchase can pick the matching toast.
     */
    private var rewardType: Int = 0

    override fun onInitRootView() {
        view = act.findViewById(R.id.state_game_award_game_relive)
        act.findViewById<View>(
            R.id.text_game_single_tap_continue
        ).setOnClickListener {
            hide()
            LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("show_game_result"))
        }
        coinButton = act.findViewById(R.id.btn_game_single_coin_relive)
        coinText = act.findViewById(R.id.text_game_relive_coin)
        rewardIcon = act.findViewById(R.id.img_game_relive_icon)
        coinButton?.setOnClickListener {
            requestRelive()
        }
        countDownText = act.findViewById(R.id.text_relive_count_down)
        top1Text = view?.findViewById(R.id.text_award_game_top1)
        top1Avatar = view?.findViewById(R.id.img_award_game_relive_top1)
        top1Layout = view?.findViewById(R.id.fl_top1)

        // swallow clicks so they do not reach the views below
        view?.setOnClickListener {

        }
    }

    override fun reset() {
        super.reset()
        // A new round starts again from the first strategy and clears the countdown text.
        reviveCount = 1
        countDownText?.text = ""
    }

    override fun show() {
        val reliveList = CacheReliveData.loadStrategies(act.cacheSessionId)
        // For example, with two cached strategies, reviveCount 1 and 2 show the offer, while 3
        // goes straight to the result screen.
        if (reliveList != null && reliveList.isNotEmpty() && reviveCount <= reliveList.size) {
            // Guards against repeated calls while the panel is visible, which would send a second
            // top-one request.
            if (isShown) return
            super.show()
            requestTopOne()
            showReward()
        } else {
            LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("show_game_result"))
            hide()
        }
    }

    fun setTicketAndShow(reliveTicket: String?) {
        this.reliveTicket = reliveTicket
        show()
    }


    private var rewardIcon: View? = null
    private var countDownText: TextView? = null

    /**
     * Reads the cache again and repeats the check from show. With reviveCount 2, for example, it
     * prices the revive from reliveList[1].
     */
    private fun showReward() {
        val reliveList = CacheReliveData.loadStrategies(act.cacheSessionId)
        if (reliveList != null && reliveList.isNotEmpty() && reviveCount <= reliveList.size) {
            coinButton?.visibility = View.VISIBLE
            val reliveData = reliveList[reviveCount - 1]
            rewardType = reliveData.vpType
            // Any other vpType leaves the icon as it was, but the amount is still shown.
            when (reliveData.vpType) {
                0 -> rewardIcon?.setBackgroundResource(R.drawable.icon_doings_item_gold)//gold
                1 -> rewardIcon?.setBackgroundResource(R.drawable.icon_doings_item_diamond)//diamond
            }
            coinText?.text = reliveData.vpAmount.toString()
        } else {
            coinButton?.visibility = View.GONE
            LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("show_game_result"))
            hide()
        }
    }

    private fun requestTopOne() {
        act.showLoading2()
        // The old top-1 row is hidden first so that stale data is not visible while the request
        // runs.
        top1Layout?.visibility = View.GONE
        top1Text?.text = ""
        RequestAwardGameTopOne(
            act.cacheSessionId,
            object : RequestAwardGameTopOne.SimpleCallBack {
                override fun onSuccess(data: RankingBean) {
                    act.hideLoading()
                    // The panel may be hidden before the reply arrives; in that case the reply is
                    // dropped.
                    if (!isShown)
                        return
                    try {
                        val userScore = reliveTicket?.toInt()
                        // The row appears only when the top score beats the player's score. For
                        // example, a top score of 1200 against a ticket of "1000" puts "200" into
                        // the tip and colours it. A null or non-numeric ticket throws, the
                        // exception is caught, and the row stays hidden.
                        if (data.score > userScore!!) {
                            val diffString = (data.score - userScore).toString()
                            act.getString(R.string.GameRevivePage_Tips).format(diffString).let {
                                top1Text?.setColoredText(it, diffString, R.color.yellow_fff100)
                            }
                            top1Layout?.visibility = View.VISIBLE
                            top1Avatar?.loadAvatar(data.avatar)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailed(failCode: Int) {
                    act.hideLoading()
                }
            }
        )
    }

    private fun requestRelive() {
        act.showLoading2()
        val gameId = act.gameId
        val loginToken = act.cacheToken
        val params = JSONObject()
        // The session id and its ticket travel as extra parameters next to the game id, the ticket
        // string, the login token and the current reviveCount.
        params["aptId"] = act.cacheSessionId
        params["aptTicket"] = act.cacheTicket
        RequestGameAwardRelive(
            gameId,
            reliveTicket,
            loginToken,
            reviveCount,
            params,
            object : HttpHandleCodeCallBack<BaseResponse<GameRelive>>() {
                override fun success(data: BaseResponse<GameRelive>?) {
                    handleResponse(data)
                }

                override fun onErrorCode(code: Int) {
                    act.hideLoading()
                    LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("show_game_result"))

                    this@FrameGameRelive.hide()
                    // A toast chosen by rewardType is shown only for this one code; any other
                    // error code just leads to the result screen.
                    if (code==7000001){
                        when(rewardType){
                            0->ToastUtil.showToast(R.string.GoldForDiamondPage_NotEnoughTips)
                            1->ToastUtil.showToast(R.string.JackpotGamePage_DiamondsNoEnough)
                        }
                    }
                }

                fun handleResponse(data: BaseResponse<GameRelive>?) {
                    act.hideLoading()
                    // Only a vpType of 0 or 1 counts as a completed revive. In that case the
                    // matching balance is replaced by currentBalance, listeners are notified, and
                    // reviveCount moves on to the next strategy. Any other reply only stops the
                    // loading indicator, so the panel stays open and reviveCount does not change.
                    if (data?.dataInfo?.vpType == 0 || data?.dataInfo?.vpType == 1) {
                        when (data.dataInfo.vpType) {
                            0 -> Ready.instance?.user?.coinCount = data.dataInfo.currentBalance//gold
                            1 -> Ready.instance?.user?.diamondCount = data.dataInfo.currentBalance
                        }
                        LocalBroadcastManager.getInstance(Ready.instance!!)
                            .sendBroadcast(Intent("user_relive"))
                        LocalBroadcastManager.getInstance(Ready.instance!!)
                            .sendBroadcast(Intent("action_update_coin_ui"))
                        reviveCount++
                        this@FrameGameRelive.hide()
                    }
                }

                override fun onException(data: ResultResponse?) {
                    act.hideLoading()
                    LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("show_game_result"))
                    this@FrameGameRelive.hide()
                }
            }
        )
    }

    /**
     * Running out of time hides the offer and sends the same "time_end" broadcast as the playing
     * countdown.
     */
    override fun onTimerFinished() {
        super.onTimerFinished()
        hide()
        LocalBroadcastManager.getInstance(act).sendBroadcast(Intent("time_end"))
    }
}
