/*
 * Shows the award pool screen: a horizontal row of pool tabs and a vertical list of items for the
 * selected pool. On create, it requests the pool list, wires the listeners and requests the top
 * gain ranking. The activity is also the callback for both the list and detail requests, and tells
 * them apart by requestCode. When the list arrives, the first pool's items are requested; picking
 * another tab reloads the items and the title. The awardPools and itemList lists are shared with
 * their adapters by reference, so they are changed in place and each change is followed by a
 * notify call.
 */
package com.evmevex.ready.awardpool

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.adapter.AwardPoolItemAdapter
import com.evmevex.ready.awardpool.adapter.AwardPoolTabAdapter
import com.evmevex.ready.awardpool.service.AwardPoolService
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.SimpleDialog
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameSingleToken
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.extension.highlightText
import com.evmevex.ready.game.GameLoadDialog
import com.evmevex.ready.jsonbean.AwardPoolGainRankBean
import com.evmevex.ready.jsonbean.AwardPoolItemBean
import com.evmevex.ready.jsonbean.AwardPoolListBean
import com.evmevex.ready.web.WebviewActivity
import kotlinx.android.synthetic.main.activity_award_pool.*
import java.util.Collections

class AwardPoolActivity : BaseActivity(), AwardPoolService.OnAwardPoolCallback {

    /**
     * Backing list for tabAdapter; the adapter shows whatever is in it after notifyDataSetChanged.
     */
    val awardPools: MutableList<AwardPoolListBean> = ArrayList()
    private val tabAdapter = AwardPoolTabAdapter(this, awardPools)
    /**
     * Backing list for itemAdapter, in display order. itemAdapter is not private so
     * BuyTicketCallback can refresh a single row.
     */
    val itemList: MutableList<AwardPoolItemBean> = ArrayList()
    val itemAdapter = AwardPoolItemAdapter(this, itemList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_award_pool)
        // The result comes back in onSuccess with requestCode award_pool_list, which then chains
        // into the detail request for the first pool.
        loadAwardPools()
        bindListeners()
        loadGainRank()
    }

    private fun bindListeners() {
        tv_title.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                // Reports the click to the GrowingIO SDK before acting on it; the other click
                // handlers do the same.
                VdsAgent.onClick(this, view)
                finish()
            }
        })
        iv_rank_bg.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                AwardJakpotActivity.start(this@AwardPoolActivity)
            }
        })
        iv_detail.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                WebviewActivity.openGamePoolInfo(this@AwardPoolActivity)
            }
        })
        rv_awards.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_awards.adapter = tabAdapter
        rv_items.layoutManager = LinearLayoutManager(this)
        rv_items.adapter = itemAdapter
        // Clicking the tab that is already selected does nothing, so it never sends a duplicate
        // detail request. Otherwise the selection moves, the tabs redraw, that pool's items are
        // reloaded and the title becomes its game name, or null if CacheGame has no such game.
        tabAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (tabAdapter.getSelectedPosition() == position) {
                return@setOnItemChildClickListener
            } else {
                tabAdapter.setSelectedPosition(position)
                adapter.notifyDataSetChanged()
                requestItems(awardPools[position].id.toString())
                tv_title.text = CacheGame.getGame(awardPools[position].gameId)?.nameByCode
            }
        }
        // The item is looked up by position in itemList. btn_play does nothing when the game is
        // not cached; otherwise GameLoadDialog finishes loading and then runs LoadGameRunnable,
        // which calls startGame.
        itemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = itemList[position]
            when (view.id) {
                R.id.iv_bg1 -> AwardPoolGameActivity.start(this, item.id)
                R.id.btn_play -> CacheGame.getGame(item.gameId)?.let { GameLoadDialog(this).loadGame(it, LoadGameRunnable(this, item)) }
                R.id.btn_buy -> buyTicket(item, position)
            }
        }

    }

    /**
     * Buys the item's ticket when the balance covers it (ticketType 0 coins, else diamonds);
     * otherwise offers daily tasks or recharge.
     */
    private fun buyTicket(item: AwardPoolItemBean, position: Int) {
        // With no user, the purchase is dropped without any message.
        val user = Ready.getInstance()?.user ?: return
        // Example: ticketType 0, coinCount 50, ticketAmount 100 gives 50 < 100, so the coin
        // shortage dialog appears and no request is sent.
        if ((if (item.ticketType == 0) user.coinCount else user.diamondCount) < item.ticketAmount) {
            SimpleDialog.Builder(this)
                    .setMessage(getString(if (item.ticketType == 0) R.string.GoldForDiamondPage_NotEnoughTips else R.string.JackpotGamePage_DiamondsNoEnough))
                    .setNegativeButton(R.string.ChatPage_Cancel, NotEnoughDismissListener)
                    .setPositiveButton(R.string.FortuneGamePage_Ok, NotEnoughRechargeListener(this, item))
                    .create(true)?.show()
            return
        }
        // The balance is not reduced here; BuyTicketCallback deducts it only after the server
        // reports success.
        AwardPoolService.postAwardPoolTicket(item.gameId.toString(), item.id.toString(), simpleClassName, BuyTicketCallback(this, item, position))
    }


    internal fun startGame(item: AwardPoolItemBean) {
        // The loading view stays up until onToken fires.
        showLoading2()
        RequestGameSingleToken(item.gameId, object : RequestGameSingleToken.OnSingleGameToken {
            override fun onToken(token: String?) {
                hideLoading()
                // A null or empty token only hides the loading view; no game is started.
                if (!TextUtils.isEmpty(token)) {
                    AwardGameActivity.startGameActivity(this@AwardPoolActivity, item.gameId, item.id.toString(), item.ticketId.toString(), item.endTime, token!!,item.ticketType)
                }
            }

        })
    }

    private fun loadAwardPools() {
        showLoading2()
        AwardPoolService.getAwardPoolList(simpleClassName, this)
    }

    private fun requestItems(awardPoolListId: String?) {
        // The list stays hidden until a detail result makes it visible in onSuccess; after an
        // error or exception it stays invisible.
        rv_items?.visibility = View.INVISIBLE
        if (isFinishing) {
            return
        }
        showLoading2()
        if (awardPoolListId != null) {
            AwardPoolService.getAwardPoolDetail(awardPoolListId, simpleClassName, this)
        }
    }

    /**
     * Returns early if the activity is finishing so views are not touched. The cast of data is
     * unchecked; requestCode alone decides which type is expected.
     */
    override fun <T : Any?> onSuccess(data: T, requestCode: String) {
        if (isFinishing) {
            return
        }
        hideLoading()
        if (requestCode == "award_pool_list") {
            // 奖池
            val tabs = data as List<AwardPoolListBean>
            awardPools.addAll(tabs)
            tabAdapter.notifyDataSetChanged()
            // An empty pool list leaves the title unchanged and requests no items.
            if (awardPools.isEmpty()) return
            tv_title?.apply {
                tv_title.text = CacheGame.getGame(awardPools[0].gameId)?.nameByCode
            }
            requestItems(awardPools[0].id.toString())
        } else if (requestCode == "award_pool_detail") {
            rv_items?.visibility = View.VISIBLE
            itemList.clear()
            val temp = data as List<AwardPoolItemBean>
            // Sorts by the bean's natural order, then splits the result into open items first and
            // ended items after, each keeping its sorted order. Example: sorted [A ended, B open,
            // C ended, D open] becomes [B, D, A, C].
            Collections.sort(temp)
            // 先添加没有结束的
            for (i in temp) {
                if (!i.isEnded) {
                    itemList.add(i)
                }
            }
            // 再添加结束的
            for (i in temp) {
                if (i.isEnded) {
                    itemList.add(i)
                }
            }
            itemAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A failure only hides the loading view; no message is shown.
     */
    override fun onError(code: Int, requestCode: String) {
        if (isFinishing) {
            return
        }
        hideLoading()
    }

    override fun onException2(requestCode: String) {
        if (isFinishing) {
            return
        }
        hideLoading()
    }

    private fun loadGainRank() {
        // The ranking request's error and exception callbacks are empty, so a failure leaves the
        // avatar, crown and profit views as the layout set them.
        AwardPoolService.getAwardPoolRanking("1", "1", "", object : HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>() {
            override fun success(t: BaseResponse<AwardPoolGainRankBean>?) {
                onSuccessRank(t)
            }

            override fun onErrorCode(code: Int) {

            }

            override fun onException(baseResponse: ResultResponse?) {

            }

            private fun onSuccessRank(bean: BaseResponse<AwardPoolGainRankBean>?) {
                // Needs data and at least one entry in rankingTops; only the first entry is
                // displayed.
                if (bean?.dataInfo != null && !bean.dataInfo.rankingTops.isEmpty() && !bean.dataInfo.rankingTops.isNullOrEmpty()) {
                    iv_avatar?.visibility = View.VISIBLE
                    iv_crown?.visibility = View.VISIBLE
                    tv_profit?.visibility = View.VISIBLE
                    val bean11 = bean.dataInfo.rankingTops[0]
                    val url = RequestUrlUtil.getFullUrl(bean11.avatar)
                    ImageUtil.loadImage(url, iv_avatar)
                    // The score is shown as a whole amount with the currency symbol. That same
                    // value string is then highlighted in white inside the Earnings text.
                    val value = ExchangeRateUtil.getCurrencySymbol() + ExchangeRateUtil.formatAmountWhole(bean11.score.toDouble())
                    tv_profit.text = getString(R.string.JackpotHomePage_Earnings, value)
                    highlightText(tv_profit, tv_profit.text.toString(), value, R.color.white)
                }
            }
        })
    }

    /**
     * The lifecycle overrides below only log.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.logInfo("onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.logInfo("onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.logInfo("onDestroy")
    }

}
