/*
 * Shows a ranking list requested from AwardPoolService with "1" and "100" as its first two
 * arguments. The leading entries go in a header view, the rest go in a list, and the signed-in
 * user has a row of their own, with an empty state when there is nothing to show. A request starts
 * from markVisible or loadData; the callback stops the refresh spinner and hands the body's
 * dataInfo to showGainRank, or calls onLoadFailed on an error code or exception. showGainRank
 * rebuilds the inherited rankings list that the adapter wraps, so setupViews must run before any
 * response arrives.
 */
package com.evmevex.ready.awardpool.fragment

import android.os.Bundle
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

class JakpotDayRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {


    private var adapter: JakpotAdapter? = null
    private var headerView: View? = null
    private var isVisibleToUser = false

    override fun setupViews() {
        // The adapter is built on the inherited rankings list itself, so that list must already
        // exist here; showGainRank later edits this same list and passes it back through
        // setNewData.
        adapter = JakpotAdapter(rankings!!)
        // The header is inflated once and kept, because every response binds its leading entries
        // into it through headerView!!.
        headerView = View.inflate(appContext, R.layout.fragment_rank_pk_header, null)
        adapter?.addHeaderView(headerView)
        adapter?.onItemChildClickListener = this
        val layoutManager = LinearLayoutManager(hostActivity)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        view?.findViewById<ImageView>(R.id.iv)?.setVisibility(View.GONE)
    }

    @Override
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUserVisibleHint(true)
    }

    fun requestRanking() {
        // The spinner turned on here is turned off again either in handleResponse or in
        // onLoadFailed.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
        AwardPoolService.getAwardPoolRanking("1", "100", simpleClassName, object : HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>() {
            override fun success(o: BaseResponse<AwardPoolGainRankBean>?) {
                handleResponse(o)
            }

            override fun onErrorCode(i: Int) {
                onLoadFailed()
            }

            // The spinner stops before showGainRank checks for null data, so a response without
            // dataInfo ends the refresh but leaves the list and header unchanged.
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
        // A response can arrive after the view is torn down; returning here keeps the method away
        // from views that are gone.
        if (isViewDestroyed) {
            return
        }
        // The user's own row is refreshed for every non-null response before the list is examined,
        // so it updates even when the ranking is empty.
        showUserInfo(data.userself)
        // With no entries the list is cleared and the content area is swapped for the empty view.
        if (data.rankingTops.size == 0) {
            rankings?.clear()
            view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.GONE)
            view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.VISIBLE)
        } else if (data.rankingTops.size <= 3) {
            view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.GONE)
            val headerView = headerView
            val rankingTops = data.rankingTops
            // the top entries are shown in the header, so they are taken out of the list below
            bindHeaderRanks(headerView!!, rankingTops, 0, 1)
            // Example: with 2 entries, 2 are added and then 2 are removed from the front, so the
            // list below ends empty and only the header carries data.
            rankings?.clear()
            rankings?.addAll(data.rankingTops)
            for (i in 0 until data.rankingTops.size) {
                rankings?.removeAt(0)
            }
        } else if (data.rankingTops.size > 3) {
            view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.VISIBLE)
            view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.GONE)
            val headerView = headerView
            val rankingTops = data.rankingTops
            bindHeaderRanks(headerView!!, rankingTops, 0, 1)
            rankings?.clear()
            rankings?.addAll(data.rankingTops)
            // Example: with 10 entries the first 3 are removed, leaving 7 rows that start with the
            // fourth entry.
            for (i in 0..2) {
                rankings?.removeAt(0)
            }
        }
        // Runs after every branch, so the adapter always receives the list instance that was just
        // rebuilt.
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
        // The ranking is fetched again each time the fragment becomes visible.
        requestRanking()
    }

    /**
     * Name, avatar and flag come from the app's current user, not from rankingBean, which supplies
     * only the rank and the amount.
     */
    private fun showUserInfo(rankingBean: RankingBean?) {
        TextFontUtil.setFont(view?.findViewById<TextView?>(R.id.tv_ranking))
        TextFontUtil.setFont(view?.findViewById<TextView?>(R.id.tv_number))
        ImageUtil.displayCircleWhiteStroke(RequestUrlUtil.getResourceHeadPicUrl(Ready.getInstance()?.user?.headPic), view?.findViewById<ImageView?>(R.id.iv_cover))
        ImageUtil.displayCenterCrop(Ready.getInstance()?.user?.flag, view?.findViewById<ImageView?>(R.id.iv_country))
        view?.findViewById<TextView?>(R.id.tv_user_name)?.setText(Ready.getInstance()?.user?.nickName)
        // A missing bean or a negative rank shows "999+"; a ranking of 12 shows "12".
        if (rankingBean != null && rankingBean.ranking >= 0) {
            view?.findViewById<TextView?>(R.id.tv_ranking)?.setText(rankingBean.ranking.toString())
        } else {
            view?.findViewById<TextView?>(R.id.tv_ranking)?.setText("999+")
        }
        // A missing bean or a negative score shows "0"; otherwise the text is the currency symbol,
        // a space, then the score formatted by ExchangeRateUtil.formatAmount.
        if (rankingBean != null && rankingBean.score >= 0) {
            view?.findViewById<TextView?>(R.id.tv_number)?.setText(ExchangeRateUtil.getCurrencySymbol().toString() + " " + ExchangeRateUtil.formatAmount(rankingBean.score))
        } else {
            view?.findViewById<TextView?>(R.id.tv_number)?.setText(0.toString())
        }
    }

    override fun onLoadStart() {}
    /**
     * Both failure paths of the request end here: the spinner stops and the empty view replaces
     * the content.
     */
    override fun onLoadFailed() {
        super.onLoadFailed()
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.setRefreshing(false)
        view?.findViewById<LinearLayout?>(R.id.ll_content)?.setVisibility(View.GONE)
        view?.findViewById<RelativeLayout?>(R.id.rl_view_empty)?.setVisibility(View.VISIBLE)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position is used as an index into rankings, the list the adapter displays, and the
        // lookup happens before the clicked view's id is checked.
        val rankingBean: RankingBean? = rankings?.get(position)
        if (view != null && view?.getId() == R.id.rl_item) {
            // hostActivity!! needs the fragment to be attached when the click arrives.
            PersonalInfoActivity.start(hostActivity!!, rankingBean?.userId.toString())
        }
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Override
    override fun loadData() {
        // loadData and markVisible both call requestRanking, so each of them can start its own
        // request.
        requestRanking()
    }
}
