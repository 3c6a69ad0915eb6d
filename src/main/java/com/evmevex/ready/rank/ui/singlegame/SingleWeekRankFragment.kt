/*
 * Shows the week ranking page for one game, using the rankService, scope and callbacks it inherits
 * from BaseRankFragment. A load starts when the page becomes visible, when loadData runs, and on
 * setCountry while the page is visible. loadRankData chooses the request kind from scope.
 * onGameShowLoaded puts the first entries, up to three, into the header and the rest into the
 * list; it takes the user's own rank from watchingUsers. The rankings list backs the adapter and
 * is also read by onItemChildClick.
 */
package com.evmevex.ready.rank.ui.singlegame

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rank.adapter.PkRankListAdapter
import com.evmevex.ready.rank.base.BaseRankFragment

class SingleWeekRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {

    private var adapter: PkRankListAdapter? = null
    private var headerView: View? = null
    /**
     * Set by markVisible and cleared by markInvisible. setCountry uses it so that a hidden page
     * waits for its next markVisible to load.
     */
    private var visible: Boolean = false

    override fun markVisible() {
        super.markVisible()
        LogUtils.logInfo("可见")
        visible = true
        loadRankData()
    }

    override fun markInvisible() {
        super.markInvisible()
        visible = false

    }

    override fun setupViews() {
        // The adapter is built over the shared rankings list, so rankings must already be non-null
        // when setupViews runs.
        adapter = PkRankListAdapter(0, rankings!!)
        headerView = View.inflate(appContext, R.layout.fragment_rank_pk_header, null)
        adapter?.addHeaderView(headerView)
        adapter?.setOnItemChildClickListener(this)
        val layoutManager = LinearLayoutManager(hostActivity)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    override fun onLoadStart() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
    }

    override fun onGameShowLoaded(data: GameShowBean) {
        super.onGameShowLoaded(data)
        // The base callback has already run. Returning here keeps a late result from touching
        // views that are gone.
        if (isViewDestroyed) return
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        view?.findViewById<LinearLayout>(R.id.ll_content)?.visibility = View.VISIBLE
        if (data.watchingUsers != null) {
            val userMap = data.watchingUsers
            bindMyRank(userMap, 100, 2)
        }
        if (data.rankingTops != null) {
            // With zero entries, the list is cleared and the empty view replaces the content.
            if(data.rankingTops.size == 0){
                rankings?.clear()
                view?.findViewById<LinearLayout>(R.id.ll_content)?.visibility = View.GONE
                view?.findViewById<RelativeLayout>(R.id.rl_view_empty)?.visibility = View.VISIBLE
            }else if (data.rankingTops.size in 1..3) {
                view?.findViewById<LinearLayout>(R.id.ll_content)?.visibility = View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.rl_view_empty)?.visibility = View.GONE
                // The header gets the whole list. Example: with 2 entries, addAll adds 2 and
                // removeAt(0) runs twice, so nothing is left for the list.
                bindHeaderRanks(headerView!!, data.rankingTops, 100, 2)
                rankings?.clear()
                rankings?.addAll(data.rankingTops)
                // every entry is shown in the header, so the list stays empty
                for (i in 0 until data.rankingTops.size)
                    rankings?.removeAt(0)
            } else if (data.rankingTops.size > 3) {
                view?.findViewById<LinearLayout>(R.id.ll_content)?.visibility = View.VISIBLE
                view?.findViewById<RelativeLayout>(R.id.rl_view_empty)?.visibility = View.GONE
                // Example: with 10 entries, the header shows entries 1 to 3. Three removeAt(0)
                // calls leave 7 list rows, starting from entry 4.
                bindHeaderRanks(headerView!!, data.rankingTops, 100, 2)
                rankings?.clear()
                rankings?.addAll(data.rankingTops)
                // the top three are shown in the header, the list holds the rest
                for (i in 0..2)
                    rankings?.removeAt(0)
            }


            // This runs for every non-null rankingTops, including an empty one. A null rankingTops
            // leaves the list and hint texts as they were.
            adapter?.setNewData(rankings)
            adapter?.notifyDataSetChanged()
            appContext?.resources?.getString(R.string.SinglePlayerGame_Meter)
            view?.findViewById<TextView>(R.id.tv_one_hint_text)?.text = ""
            view?.findViewById<TextView>(R.id.tv_two_hint_text)?.text = ""
            view?.findViewById<TextView>(R.id.tv_three_hint_text)?.text = ""

        }

    }

    /**
     * On failure the spinner stops and the empty view replaces the content, the same as an empty
     * result.
     */
    override fun onLoadFailed() {
        super.onLoadFailed()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        view?.findViewById<LinearLayout>(R.id.ll_content)?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.rl_view_empty)?.visibility = View.VISIBLE
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The clicked position indexes rankings directly. Only the row container opens that user's
        // profile.
        val rankingBean = rankings?.get(position)
        when (view?.id) {
            R.id.rl_item -> PersonalInfoActivity.start(hostActivity!!, rankingBean?.userId.toString())
        }
    }

    fun setCountry(country: String) {
        // The scope is stored even while the page is hidden, and the next markVisible loads with
        // it.
        scope = country
        if (visible) {
            loadRankData()
        }
    }

    override fun loadData() {
        loadRankData()
    }


    fun loadRankData() {
        // A "global" scope requests kind 3 with an empty region string. Any other scope requests
        // kind 4 with the scope itself, so scope must be non-null here. No request is sent while
        // rankService is null.
        if ("global" == scope) {
            rankService?.loadSingleRanking(3, rankType, 1000, "")
        } else {
            rankService?.loadSingleRanking(4, rankType, 1000, scope!!)
        }
    }

    override fun bindMyRank(data: Map<String, RankingBean>, count: Int, type: Int) {
        super.bindMyRank(data, count, type)
        // Runs after the base binding and then clears this text view.
        view?.findViewById<TextView>(R.id.tv)?.text = ""
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
