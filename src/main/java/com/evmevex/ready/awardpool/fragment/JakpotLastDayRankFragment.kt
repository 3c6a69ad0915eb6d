/*
 * Shows a ranking list requested from AwardPoolService with "2" and "100" as its first two
 * arguments, split between a header for the leading entries and a list for the rest, plus a row
 * for the signed-in user. Requests start from markVisible or loadData. The anonymous callback
 * stops the spinner and feeds dataInfo into showGainRank, while error codes and exceptions go to
 * onLoadFailed, which shows the empty view. The inherited rankings list is shared with the adapter
 * and rebuilt in place on each response, so setupViews has to run before the first response.
 */
package com.evmevex.ready.awardpool.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.adapter.JakpotAdapter
import com.evmevex.ready.awardpool.service.AwardPoolService
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.AwardPoolGainRankBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rank.base.BaseRankFragment

class JakpotLastDayRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {


    private var adapter: JakpotAdapter? = null
    private var headerView: View? = null
    private var isVisibleToUser = false

    override fun setupViews() {
        // rankings must be non-null here; the adapter holds this same list, which showGainRank
        // later clears and refills.
        adapter = JakpotAdapter(rankings!!)
        // A single header is inflated and reused; each response binds its top entries into it with
        // headerView!!.
        headerView = View.inflate(appContext, R.layout.fragment_rank_pk_header, null)
        adapter?.addHeaderView(headerView)
        adapter?.onItemChildClickListener = this
        val layoutManager = LinearLayoutManager(hostActivity)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        view?.findViewById<ImageView>(R.id.iv)?.setVisibility(View.GONE)
    }

    fun requestRanking() {
        // The refresh spinner started here is stopped in handleResponse on success or in
        // onLoadFailed on failure.
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.setRefreshing(true)
        AwardPoolService.getAwardPoolRanking("2", "100", simpleClassName, object : HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>() {
            override fun success(o: BaseResponse<AwardPoolGainRankBean>?) {
                handleResponse(o)
            }

            override fun onErrorCode(i: Int) {
                onLoadFailed()
            }

            // The spinner stops even when dataInfo is null, in which case showGainRank returns and
            // the screen keeps its previous contents.
            fun handleResponse(response: BaseResponse<AwardPoolGainRankBean>?) {
                view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.setRefreshing(false)
                showGainRank(response?.dataInfo)
            }

            override fun onException(response: ResultResponse?) {
                onLoadFailed()
            }
        })
    }

    private fun showGainRank(data: AwardPoolGainRankBean?) {
        if (data == null) {
            return
        }
        // Skips all view work when the response comes back after the view has been destroyed.
        if (isViewDestroyed) {
            return
        }
        // The own-user row updates on every non-null response, including an empty ranking.
        showUserInfo(data.userself)
        if (data.rankingTops.size == 0) {
            rankings?.clear()
            view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.GONE)
            view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.VISIBLE)
        } else if (data.rankingTops.size <= 3) {
            view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.GONE)
            var headerView = headerView
            var rankingTops = data.rankingTops
            // the top entries are shown in the header, so they are taken out of the list below
            bindHeaderRanks(headerView!!, rankingTops, 0, 1)
            rankings?.clear()
            rankings?.addAll(data.rankingTops)
            // The loop removes as many entries as were just added, so for 1 to 3 entries the list
            // ends empty and only the header shows data.
            for (i in 0 until data.rankingTops.size) {
                rankings?.removeAt(0)
            }
        } else if (data.rankingTops.size > 3) {
            view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.GONE)
            var headerView = headerView
            var rankingTops = data.rankingTops
            bindHeaderRanks(headerView!!, rankingTops, 0, 1)
            rankings?.clear()
            rankings?.addAll(data.rankingTops)
            // Example: 5 entries leave 2 list rows, the fourth and fifth entries.
            for (i in 0..2) {
                rankings?.removeAt(0)
            }
        }
        // All three branches end here, so the adapter is always handed the freshly rebuilt list.
        adapter?.setNewData(rankings)
        adapter?.notifyDataSetChanged()
    }

    @Override
    override fun markInvisible() {
        super.markInvisible()
        isVisibleToUser = false
    }

    @Override
    override fun markVisible() {
        super.markVisible()
        isVisibleToUser = true
        LogUtils.logInfo("可见")
        LogUtils.logInfo("game id =" + rankType)
        // Becoming visible always triggers a new request.
        requestRanking()
    }

    /**
     * Avatar, flag and nickname come from the app's current user; rankingBean supplies only the
     * rank and the amount.
     */
    private fun showUserInfo(rankingBean: RankingBean?) {
        TextFontUtil.setFont(view?.findViewById<TextView?>(R.id.tv_ranking))
        TextFontUtil.setFont(view?.findViewById<TextView?>(R.id.tv_number))
        ImageUtil.displayCircleWhiteStroke(RequestUrlUtil.getResourceHeadPicUrl(Ready.getInstance()?.user?.headPic), view?.findViewById<ImageView?>(R.id.iv_cover))
        ImageUtil.displayCenterCrop(Ready.getInstance()?.user?.flag, view?.findViewById<ImageView?>(R.id.iv_country))
        view?.findViewById<TextView?>(R.id.tv_user_name)?.setText(Ready.getInstance()?.user?.nickName)
        // A null bean or a negative rank shows "999+" instead of a number.
        if (rankingBean != null && rankingBean.ranking >= 0) {
            view?.findViewById<TextView?>(R.id.tv_ranking)?.setText(rankingBean.ranking.toString())
        } else {
            view?.findViewById<TextView?>(R.id.tv_ranking)?.setText("999+")
        }
        // A null bean or a negative score shows "0"; otherwise the text is the currency symbol, a
        // space, then the formatted score.
        if (rankingBean != null && rankingBean.score >= 0) {
            view?.findViewById<TextView?>(R.id.tv_number)?.setText(ExchangeRateUtil.getCurrencySymbol().toString() + " " + ExchangeRateUtil.formatAmount(rankingBean.score))
        } else {
            view?.findViewById<TextView?>(R.id.tv_number)?.setText(0.toString())
        }
    }

    override fun onLoadStart() {}
    /**
     * Called for both error codes and exceptions: stops the spinner and swaps the content for the
     * empty view.
     */
    override fun onLoadFailed() {
        super.onLoadFailed()
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.setRefreshing(false)
        view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.GONE)
        view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.VISIBLE)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The clicked position indexes rankings; the entry is looked up before the clicked view's
        // id is checked.
        val rankingBean: RankingBean? = rankings?.get(position)
        if (view != null && view?.getId() == R.id.rl_item) {
            PersonalInfoActivity.start(hostActivity!!, rankingBean?.userId.toString())
        }
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Override
    override fun loadData() {
        // Together with markVisible, this is one of two entry points that start a request.
        requestRanking()
    }
}
