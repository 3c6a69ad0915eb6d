/*
 * Shows a ranked list: requestRankList asks rankService for data, and the overridden callbacks
 * onLoadStart, onGameShowLoaded and onLoadFailed switch the refresh spinner, the content view and
 * the empty view. On success the first three entries of rankingTops go to the inflated header
 * through bindHeaderRanks, and the rest fill the shared rankings list that PkRankListAdapter
 * shows. pageVisible is set by markVisible and markInvisible and decides whether a country change
 * reloads at once. Views are found through a per-fragment cache that also searches the header and
 * is emptied when the view is destroyed.
 */
package com.evmevex.ready.rank.ui.pk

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
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rank.adapter.PkRankListAdapter
import com.evmevex.ready.rank.base.BaseRankFragment

class PkWeekRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {

    private var rankAdapter: PkRankListAdapter? = null
    private var headerView: View? = null
    /**
     * True between markVisible and markInvisible; onCountryChanged only reloads while it is set.
     */
    private var pageVisible = false

    override fun markVisible() {
        super.markVisible()
        LogUtils.logError("可见")
        pageVisible = true
        // Reloads each time the page becomes visible, so a scope stored while hidden takes effect
        // here.
        requestRankList()
    }

    override fun markInvisible() {
        super.markInvisible()
        pageVisible = false
    }

    override fun setupViews() {
        // The adapter is built on the base class's rankings list, so the later clear, addAll and
        // removeAt calls on rankings change what it displays; rankings must already be non-null
        // here.
        rankAdapter = PkRankListAdapter(2, rankings!!)
        // The header is inflated without a parent and added to the adapter; getCachedView falls
        // back to it, which is how ids that live only in the header are found.
        headerView = View.inflate(appContext, R.layout.fragment_rank_pk_header, null)
        rankAdapter?.addHeaderView(headerView)
        rankAdapter?.onItemChildClickListener = this
        val layoutManager = LinearLayoutManager(hostActivity)
        getCachedView(R.id.recyclerView)?.let {
            (it as RecyclerView).layoutManager = layoutManager
            it.adapter = rankAdapter
        }
    }

    override fun onLoadStart() {
        getCachedView(R.id.swipeRefreshLayout)?.let { (it as SwipeRefreshLayout).isRefreshing = true }
    }

    override fun onGameShowLoaded(data: GameShowBean) {
        super.onGameShowLoaded(data)
        // A result that arrives after the view is destroyed is dropped before any cached view is
        // touched.
        if (isViewDestroyed) return

        getCachedView(R.id.swipeRefreshLayout)?.let {
            (it as SwipeRefreshLayout).isRefreshing = false
        }
        getCachedView(R.id.ll_content)?.let {
            (it as LinearLayout).visibility = View.VISIBLE
        }

        val awatching = data.watchingUsers
        if (awatching != null) {
            bindMyRank(awatching, 100, 2)
        }
        val llContent = data.rankingTops
        if (llContent != null) {
            // An empty list clears the rows and shows the empty view instead of the content.
            if (llContent.size == 0) {
                rankings?.clear()
                getCachedView(R.id.ll_content)?.let {
                    (it as LinearLayout).visibility = View.GONE
                }
                getCachedView(R.id.rl_view_empty)?.let {
                    (it as RelativeLayout).visibility = View.VISIBLE
                }
            } else if (1 <= llContent.size && 3 >= llContent.size) {
                getCachedView(R.id.ll_content)?.let {
                    (it as LinearLayout).visibility = View.VISIBLE
                }
                getCachedView(R.id.rl_view_empty)?.let {
                    (it as RelativeLayout).visibility = View.GONE
                }
                // With 1 to 3 entries, every entry fits in the header.
                bindHeaderRanks(headerView!!, llContent, 100, 2)

                rankings?.clear()
                rankings?.addAll(llContent) // 给集合添加对象

                // Removing size items from the front leaves rankings empty; for example, 2 entries
                // put both in the header and no rows below it.
                val size = llContent.size
                for (i in 0 until size) {
                    rankings?.removeAt(0) // 移除前三人，只保留4名之后的内容
                }
            } else if (llContent.size > 3) {
                getCachedView(R.id.ll_content)?.let {
                    (it as LinearLayout).visibility = View.VISIBLE
                }
                getCachedView(R.id.rl_view_empty)?.let {
                    (it as RelativeLayout).visibility = View.GONE
                }
                bindHeaderRanks(headerView!!, llContent, 100, 2)
                rankings?.clear()

                rankings?.addAll(llContent) // 给集合添加对象

                // Drops exactly the first three. For example, 10 entries leave 7 rows, ranks 4 to
                // 10, under the header.
                var i = 0
                while (i < 3) {
                    rankings?.removeAt(0) // 移除前三人，只保留4名之后的内容
                    i++
                }
            }

            // This runs for every non-null rankingTops, so the empty case also refreshes the
            // adapter with the cleared list.
            rankAdapter?.setNewData(rankings)
            rankAdapter?.notifyDataSetChanged()
        }
    }

    //加载失败
    override fun onLoadFailed() {
        super.onLoadFailed()
        getCachedView(R.id.swipeRefreshLayout)?.let {
            (it as SwipeRefreshLayout).isRefreshing = false
        }
        getCachedView(R.id.ll_content)?.let {
            (it as LinearLayout).visibility = View.GONE
        }
        getCachedView(R.id.rl_view_empty)?.let {
            (it as RelativeLayout).visibility = View.VISIBLE
        }
    }

    //点击跳转到个人页面
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        i: Int
    ) {
        val rank = rankings?.get(i)
        if (view?.id == R.id.rl_item) {
            PersonalInfoActivity.start(
                hostActivity!!,
                rank?.userId.toString()
            )
        }
    }

    /**
     * The scope is always stored. The request is sent now only if the page is visible; otherwise
     * the next markVisible sends it.
     */
    fun onCountryChanged(country: String) {
        scope = country
        if (pageVisible) {
            requestRankList()
        }
    }

    override fun loadData() {
        requestRankList()
    }

    fun requestRankList() {
        // rankType 0 uses loadGameRankTopN, and any other value is passed on to loadGameRank. A
        // scope of "global" sends 1 with no region, and any other scope sends 2 with the scope
        // itself, which must then be non-null.
        if (rankType == 0) {
            if ("global" == scope) {
                rankService?.loadGameRankTopN(100, 2, 1, "", 1000)
            } else {
                rankService?.loadGameRankTopN(100, 2, 2, scope!!, 1000)
            }
        } else {
            if ("global" == scope) {
                rankService?.loadGameRank(100, 2, 1, "", rankType, 1000)
            } else {
                rankService?.loadGameRank(100, 2, 2, scope!!, rankType, 1000)
            }
        }
    }

    // Fragment View 缓存
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Caches only lookups that succeeded. An id that is found in neither the fragment view nor the
     * header returns null and is searched for again on the next call.
     */
    override fun getCachedView(resId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var v = viewCache!![resId]
        if (null == v) {
            // The fragment's own view is searched before the header, so if an id exists in both,
            // the layout's copy wins.
            v = view?.findViewById(resId) ?: headerView?.findViewById(resId) ?: return null
            viewCache!![resId] = v
        }
        return v
    }

    override fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }

    /**
     * Emptying the cache here stops views from the destroyed layout from being returned after the
     * view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
