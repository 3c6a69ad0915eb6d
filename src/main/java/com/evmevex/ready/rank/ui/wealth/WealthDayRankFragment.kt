/*
 * Shows the daily wealth ranking. loadRanking asks the rank service for data by scope and
 * rankType, and the reply arrives in onGameShowLoaded, which splits the entries between a header
 * holding the first three and a list holding the rest. A load starts when the fragment becomes
 * visible, when loadData runs, or when setCountry changes the scope while the page is visible. The
 * visible flag, kept by markVisible and markInvisible, lets setCountry choose between reloading
 * now and waiting.
 */
package com.evmevex.ready.rank.ui.wealth

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rank.adapter.WealthRankListAdapter
import com.evmevex.ready.rank.base.BaseRankFragment
import com.evmevex.ready.rank.ui.RankActivity
import kotlinx.android.synthetic.main.fragment_rank.*

/**
 * <p>description：财富日榜
 */
class WealthDayRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {
    // Inflated once in setupViews and passed to bindHeaderRanks; it is dereferenced with !!
    // whenever a non-empty result arrives, so setupViews must run first.
    private var headerView: View? = null
    private var adapter: WealthRankListAdapter? = null
    var visible = false
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the host is a RankActivity whose ranking type is 2, the hint is set to true so this
        // page counts as visible from the start.
        if (hostActivity is RankActivity) {
            if ((hostActivity as RankActivity).getRankingType() == 2) {
                userVisibleHint = true
            }
        }
    }

    override fun setupViews() {
        // rankings is asserted non-null here, so the base class must have created it before
        // setupViews runs.
        adapter = WealthRankListAdapter(1, rankings!!)
        headerView = View.inflate(appContext, R.layout.fragment_rank_wealth_header, null)
        adapter?.addHeaderView(headerView)
        adapter?.setOnItemChildClickListener(this)
        recyclerView?.layoutManager = LinearLayoutManager(hostActivity)
        recyclerView?.adapter = adapter
    }

    override fun markInvisible() {
        super.markInvisible()
        visible = false
    }

    override fun markVisible() {
        super.markVisible()
        visible = true
        LogUtils.logInfo("可见")
        LogUtils.logInfo("game id =" + rankType)

        loadRanking()
    }

    override fun onLoadStart() {
        swipeRefreshLayout?.isRefreshing = true
    }

    override fun onGameShowLoaded(data: GameShowBean) {
        super.onGameShowLoaded(data)
        // Results can arrive after the view is torn down, and returning early keeps the code away
        // from views that no longer exist.
        if (isViewDestroyed) {
            return
        }


        swipeRefreshLayout?.isRefreshing = false
        ll_content?.visibility = View.VISIBLE

        if (null != data.watchingUsers) {
            bindMyRank(data.watchingUsers, 201, 1)
        }
        if (null != data.rankingTops) {
            if (data.rankingTops.size == 0) {
                rankings?.clear()
                ll_content?.visibility = View.GONE
                rl_view_empty?.visibility = View.VISIBLE
            } else if (data.rankingTops.size <= 3) {
                ll_content?.visibility = View.VISIBLE
                rl_view_empty?.visibility = View.GONE

                bindHeaderRanks(headerView!!, data.rankingTops, 201, 1)

                rankings?.clear()
                rankings?.addAll(data.rankingTops)
                for (i in data.rankingTops.indices)
                    rankings?.removeAt(0)
            } else if (data.rankingTops.size > 3) {
                ll_content?.visibility = View.VISIBLE
                rl_view_empty?.visibility = View.GONE

                bindHeaderRanks(headerView!!, data.rankingTops, 201, 1)

                rankings?.clear()
                rankings?.addAll(data.rankingTops)
                for (i in 0..2)
                    rankings?.removeAt(0)
            }

            // This runs for every size, so an empty result also clears the list shown below the
            // header.
            adapter?.setNewData(rankings)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onLoadFailed() {
        super.onLoadFailed()
        swipeRefreshLayout?.isRefreshing = false
        ll_content?.visibility = View.GONE
        rl_view_empty?.visibility = View.VISIBLE
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val ranking = rankings?.get(position)
        when (view?.id) {
            R.id.rl_item -> PersonalInfoActivity.start(hostActivity!!, ranking?.userId.toString())
        }
    }

    /**
     * 设置国家
     */
    fun setCountry(country: String) {
        // The new scope is always stored. It is fetched now only while the page is visible;
        // otherwise the next markVisible loads it.
        scope = country
        if (visible)
            loadRanking()
    }

    override fun loadData() {
        loadRanking()
    }

    fun loadRanking() {
        // A rankType of 0 asks for the top-N ranking, and any other value is passed on to
        // loadGameRank. In both cases, scope "global" sends 1 with an empty string, while any
        // other scope sends 2 with the scope itself, which must then be non-null.
        if (rankType == 0) {
            // load top n
            if ("global" == scope) {
                rankService?.loadGameRankTopN(201, 1, 1,
                        "", 1000)
            } else {
                rankService?.loadGameRankTopN(201, 1, 2,
                        scope!!, 1000)
            }
        } else {
            if ("global" == scope) {
                rankService?.loadGameRank(201, 1, 1,
                        "", rankType, 1000)
            } else {
                rankService?.loadGameRank(201, 1, 2,
                        scope!!, rankType, 1000)
            }
        }
    }
}
