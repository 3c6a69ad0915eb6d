/*
 * Shows a weekly wealth ranking list, with the top entries in a header above a RecyclerView and
 * the remaining entries as list rows. Loads start when the view is created, when the page becomes
 * visible, through loadData, or when the scope changes while the page is visible. The results come
 * back through onGameShowLoaded and onLoadFailed, which toggle the refresh spinner and switch
 * between the content and empty views. The inherited rankings list is shared with the adapter, so
 * every refresh rewrites that one list in place. Views are found through a lazily built id cache
 * that also searches the header, and the cache is emptied when the view is destroyed.
 */
package com.evmevex.ready.rank.ui.wealth

import android.content.Context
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
import com.evmevex.ready.rank.adapter.WealthRankListAdapter
import com.evmevex.ready.rank.base.BaseRankFragment

class WealthWeekRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {
    private var adapter: WealthRankListAdapter? = null
    private var headerView: View? = null
    /**
     * Set by markVisible and cleared by markInvisible; updateScope reloads only while this is
     * true.
     */
    private var visibleFlag = false

    fun isRankVisible(): Boolean {
        return visibleFlag
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // markVisible also calls loadRankings, so a page that becomes visible after its view is
        // created sends a request from each path.
        loadRankings()
    }

    override fun markVisible() {
        super.markVisible()
        LogUtils.logError("可见")
        visibleFlag = true
        loadRankings()
    }


    override fun markInvisible() {
        super.markInvisible()
        visibleFlag = false

    }

    override fun setupViews() {
        // The base rankings list must be non-null here. The adapter holds this same list, so the
        // clear, addAll and removeAt calls in onGameShowLoaded change the adapter's rows directly.
        adapter = WealthRankListAdapter(2, rankings!!)
        // Inflated with no parent and added as the adapter header; getCachedView falls back to
        // this view for ids that the fragment root lacks.
        headerView = View.inflate(appContext, R.layout.fragment_rank_wealth_header, null)
        adapter?.addHeaderView(headerView)
        adapter?.setOnItemChildClickListener(this)

        val layoutManager = LinearLayoutManager(hostActivity as Context?)
        (getCachedView(R.id.recyclerView) as RecyclerView?)?.let {
            it.layoutManager = layoutManager
        }
        (getCachedView(R.id.recyclerView) as RecyclerView?)?.let {
            it.adapter = adapter
        }
    }

    override fun onLoadStart() {
        getCachedView(R.id.swipeRefreshLayout).let {
            (it as SwipeRefreshLayout?)?.isRefreshing = true
        }
    }

    override fun onGameShowLoaded(data: GameShowBean) {
        super.onGameShowLoaded(data)

        // A response can arrive after the view is gone; returning here keeps the code below from
        // touching views of a destroyed hierarchy.
        if (isViewDestroyed) return

        getCachedView(R.id.swipeRefreshLayout).let {
            (it as SwipeRefreshLayout?)?.isRefreshing = false
        }
        getCachedView(R.id.ll_content).let {
            (it as LinearLayout?)?.visibility = View.VISIBLE
        }

        // The viewer's own rank entry is bound separately from the top list, and only when the
        // response carries it.
        data.watchingUsers?.let {
            bindMyRank(it, 201, 2)
        }
        if (data.rankingTops != null) {
            // An empty top list clears the rows and shows the empty view, but the adapter refresh
            // below still runs with the cleared list.
            if (data.rankingTops.isEmpty()) {
                rankings?.clear()

                getCachedView(R.id.ll_content).let {
                    (it as LinearLayout?)?.visibility = View.GONE
                }
                getCachedView(R.id.rl_view_empty).let {
                    (it as RelativeLayout?)?.visibility = View.VISIBLE
                }
            } else {
                // Both branches bind the header with the full list and then drop the
                // header-covered entries from the rows; they differ only in how many entries are
                // removed.
                when (data.rankingTops.size) {
                    1, 2, 3 -> {
                        getCachedView(R.id.ll_content).let {
                            (it as LinearLayout?)?.visibility = View.VISIBLE
                        }
                        getCachedView(R.id.rl_view_empty).let {
                            (it as RelativeLayout?)?.visibility = View.GONE
                        }

                        bindHeaderRanks(
                            headerView!!,
                            data.rankingTops,
                            201,
                            2
                        )

                        rankings?.clear()
                        rankings?.addAll(data.rankingTops)

                        // Removes exactly as many entries as were added, so the rows end up empty.
                        // For example, 2 tops are added, then 2 are removed, leaving 0 rows while
                        // both appear in the header.
                        for (i in 0 until data.rankingTops.size) {
                            rankings?.removeAt(0)
                        }
                    }
                    else -> {
                        if (data.rankingTops.size > 3) {
                            getCachedView(R.id.ll_content).let {
                                (it as LinearLayout?)?.visibility = View.VISIBLE
                            }
                            getCachedView(R.id.rl_view_empty).let {
                                (it as RelativeLayout?)?.visibility = View.GONE
                            }

                            bindHeaderRanks(
                                headerView!!,
                                data.rankingTops,
                                201,
                                2
                            )

                            rankings?.clear()
                            rankings?.addAll(data.rankingTops)


                            // Removes the first three entries. For example, with 5 tops the rows
                            // keep only the 4th and 5th entries.
                            for (i in 0..2) {
                                rankings?.removeAt(0)
                            }
                        }
                    }
                }
            }

            // Hands the adapter the same list instance it already holds, then forces a full
            // redraw.
            adapter?.setNewData(rankings)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onLoadFailed() {
        super.onLoadFailed()
        getCachedView(R.id.swipeRefreshLayout).let {
            (it as SwipeRefreshLayout?)?.isRefreshing = false
        }

        getCachedView(R.id.ll_content).let {
            (it as LinearLayout?)?.visibility = View.GONE
        }
        getCachedView(R.id.rl_view_empty).let {
            (it as RelativeLayout?)?.visibility = View.VISIBLE
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position indexes rankings, which no longer contains the entries shown in the header;
        // only clicks on rl_item open a profile.
        val bean: RankingBean? = rankings?.get(position)
        when (view?.id) {
            R.id.rl_item -> hostActivity!!.run {
                // If bean is null, the safe call gives null and toString turns it into the text
                // "null", which is passed as the user id.
                PersonalInfoActivity.start(this, bean?.userId.toString())
            }
        }
    }

    /**
     * 切换地区
     */
    fun updateScope(country: String) {
        // While the page is hidden, the new scope is only stored and takes effect on the next load
        // triggered by markVisible.
        this.scope = country
        if (visibleFlag) {
            loadRankings()
        }
    }


    override fun loadData() {
        loadRankings()
    }

    /**
     * 加载排行榜
     */
    fun loadRankings() {
        // A rankType of 0 selects the TopN request; any other value is passed through to
        // loadGameRank.
        if (rankType == 0) {
            // For "global", the third argument is 1 and the scope string is empty; for any other
            // scope, the third argument is 2 and scope must be non-null.
            if ("global" == scope) {
                rankService?.loadGameRankTopN(201, 2, 1, "", 1000)
            } else {
                rankService?.loadGameRankTopN(
                    201,
                    2,
                    2,
                    scope!!,
                    1000
                )
            }
        } else {
            if ("global" == scope) {
                rankService?.loadGameRank(201, 2, 1, "", rankType, 1000)
            } else {
                rankService?.loadGameRank(
                    201,
                    2,
                    2,
                    scope!!,
                    rankType,
                    1000
                )
            }
        }
    }


    /**
     * A map from view id to the found view, created on first use by getCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            // When the fragment has no view yet, the method returns null without caching anything,
            // so later calls search again.
            val root = getView() ?: return null
            // A failed lookup stores null, and because null counts as a miss above, that id is
            // searched again on its next request.
            view = root.findViewById<View>(id) ?: headerView?.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views after the hierarchy is destroyed stops a recreated view from
        // getting references to the old views.
        clearViewCache()
    }
}
