/*
 * Shows the daily PK ranking list. A load is requested whenever the page becomes visible, on
 * loadData, and on a country change while visible. The rankService result then arrives through
 * onLoadStart, onGameShowLoaded or onLoadFailed, which drive the refresh spinner, the content view
 * and the empty view. The leading entries of a result go into a header view, and the rest go into
 * the shared rankings list that the adapter shows. Every view lookup goes through getCachedView,
 * whose cache is emptied in onDestroyView.
 */
package com.evmevex.ready.rank.ui.pk

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rank.adapter.PkRankListAdapter
import com.evmevex.ready.rank.base.BaseRankFragment

class PkDayRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {

    private var listAdapter: PkRankListAdapter? = null

    private var headerView: View? = null

    /**
     * Set by markVisible and markInvisible. setCountry reloads only while this is true, so a
     * hidden page keeps the old data until it is shown again.
     */
    private var visibleToUser: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUserVisibleHint(true)
    }

    override fun markVisible() {
        super.markVisible()
        LogUtils.logInfo("可见")
        visibleToUser = true
        // Every time the page becomes visible, the ranking is fetched again, so returning to this
        // page refreshes it.
        loadRanking()
    }

    override fun markInvisible() {
        super.markInvisible()
        visibleToUser = false
    }

    override fun setupViews() {
        //日榜 1
        listAdapter = PkRankListAdapter(1, rankings!!)
        // The header is inflated without a parent, so getCachedView falls back to searching it for
        // ids that the root view lacks.
        headerView = View.inflate(appContext, R.layout.fragment_rank_pk_header, null)
        listAdapter?.addHeaderView(headerView)
        listAdapter?.onItemChildClickListener = this
        val manager = LinearLayoutManager(hostActivity)
        (getCachedView(R.id.recyclerView) as RecyclerView?)?.layoutManager = manager
        (getCachedView(R.id.recyclerView) as RecyclerView?)?.adapter = listAdapter
    }

    override fun onLoadStart() {
        (getCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = true
    }

    override fun onGameShowLoaded(data: GameShowBean) {
        super.onGameShowLoaded(data)
        // The base class still receives a result that arrives after the view is destroyed, but no
        // views are touched.
        if (isViewDestroyed) return
        (getCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
        (getCachedView(R.id.ll_content) as LinearLayout?)?.visibility = View.VISIBLE
        // The same 100 and 1 used for the request are passed here and to bindHeaderRanks.
        if (data.watchingUsers != null) bindMyRank(data.watchingUsers, 100, 1)
        if (data.rankingTops != null && data.rankingTops != null) {
            // An empty result clears the old rows and shows the empty view instead of the content.
            if (data.rankingTops.size == 0) {
                rankings?.clear()
                (getCachedView(R.id.ll_content) as LinearLayout?)?.visibility = View.GONE
                (getCachedView(R.id.rl_view_empty) as RelativeLayout?)?.visibility = View.VISIBLE
            } else when (data.rankingTops.size) {
                in 1..3 -> {
                    (getCachedView(R.id.ll_content) as LinearLayout?)?.visibility = View.VISIBLE
                    (getCachedView(R.id.rl_view_empty) as RelativeLayout?)?.visibility = View.GONE
                    // The header receives the whole list. For 1 to 3 entries, the loop below
                    // removes as many entries as were added, so the list under the header ends
                    // empty.
                    bindHeaderRanks(headerView!!, data.rankingTops, 100, 1)
                    rankings?.clear()
                    rankings?.addAll(data.rankingTops)
                    for (i in 0 until data.rankingTops.size) {
                        rankings?.removeAt(0)
                    }
                }
                else -> if (data.rankingTops.size > 3) {
                    (getCachedView(R.id.ll_content) as LinearLayout?)?.visibility = View.VISIBLE
                    (getCachedView(R.id.rl_view_empty) as RelativeLayout?)?.visibility = View.GONE
                    bindHeaderRanks(headerView!!, data.rankingTops, 100, 1)
                    rankings?.clear()
                    rankings?.addAll(data.rankingTops)
                    // With 10 entries, indices 0 to 2 are removed, so the adapter shows 7 rows
                    // starting at fourth place.
                    for (i in 0..2) {//移除前三名
                        rankings?.removeAt(0)
                    }
                }
            }

            // This also runs for an empty result, so rows from an earlier load are dropped from
            // the adapter.
            listAdapter?.setNewData(rankings)
            listAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * A failed load leaves the view in the same state as an empty result.
     */
    override fun onLoadFailed() {
        super.onLoadFailed()
        (getCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
        (getCachedView(R.id.ll_content) as LinearLayout?)?.visibility = View.GONE
        (getCachedView(R.id.rl_view_empty) as RelativeLayout?)?.visibility = View.VISIBLE
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The bean is read from rankings at the position the adapter reports. Its userId, as a
        // string, opens the personal info screen when the rl_item child is clicked.
        val left: RankingBean? = rankings?.get(position)
        when (view?.id) {
            R.id.rl_item ->
                PersonalInfoActivity.start(hostActivity!!, "${left?.userId}")
        }
    }

    /**
     * The scope is always stored, so the next load uses it even if this page is hidden now.
     */
    fun setCountry(country: String) {
        scope = country
        if (visibleToUser) {
            loadRanking()
        }
    }

    override fun loadData() {
        loadRanking()
    }

    /**
     * rankType 0 uses the top-N call, and any other value is passed through to loadGameRank. A
     * "global" scope sends 1 with an empty string, and any other scope sends 2 with the scope
     * itself, which must be non-null there or the !! throws.
     */
    fun loadRanking() {
        if (rankType == 0) {
            if ("global" == scope) {
                rankService?.loadGameRankTopN(100, 1, 1, "", 1000)
            } else {
                rankService?.loadGameRankTopN(100, 1, 2, scope!!, 1000)
            }
        } else {
            if ("global" == scope) {
                rankService?.loadGameRank(100, 1, 1, "", rankType, 1000)
            } else {
                rankService?.loadGameRank(100, 1, 2, scope!!, rankType, 1000)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Created lazily and kept across loads until onDestroyView clears it, so it never holds views
     * from an earlier view tree.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        // A stored null reads as a miss, so an id found in neither tree is searched again on each
        // call.
        if (view == null) {
            val rootView = getView() ?: return null
            // The root view is searched first, then the header, so a shared id resolves to the
            // root's view.
            view = rootView.findViewById(resId) ?: headerView?.findViewById<View>(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
