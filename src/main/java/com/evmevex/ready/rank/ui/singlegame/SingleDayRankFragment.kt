/*
 * Shows a single-game ranking that works like the PK week page. requestRankList calls
 * loadSingleRanking with the current scope and rankType, and the overridden load callbacks switch
 * the spinner, the content view and the empty view. Up to three leading entries of rankingTops go
 * to the header, and the rest fill the shared rankings list behind PkRankListAdapter. After
 * binding, the three header hint texts and the "my rank" text view are overwritten. A view cache
 * is used for all lookups; it also searches the header and is cleared in onDestroyView.
 */
package com.evmevex.ready.rank.ui.singlegame

import android.os.Bundle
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

class SingleDayRankFragment : BaseRankFragment(), BaseQuickAdapter.OnItemChildClickListener {

    private var rankAdapter: PkRankListAdapter? = null
    private var headerView: View? = null
    /**
     * Set while the page is marked visible; it gates the reload in onCountryChanged.
     */
    private var pageVisible = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reports the fragment as visible to the user as soon as its activity exists, rather than
        // waiting for a pager to do so.
        setUserVisibleHint(true)
    }

    override fun markVisible() {
        super.markVisible()
        LogUtils.logInfo("可见")
        pageVisible = true
        // Each time the page becomes visible it reloads, which picks up any scope change made
        // while it was hidden.
        requestRankList()
    }

    override fun markInvisible() {
        super.markInvisible()
        pageVisible = false
    }

    override fun setupViews() {
        // The adapter shares rankings with the base class, so later edits to that list change the
        // rows; rankings must be non-null when views are set up.
        rankAdapter = PkRankListAdapter(0, rankings!!)
        // The header is inflated without a parent; getCachedView searches it after the fragment
        // view.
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
        // Skips all view work once the view is destroyed, because results can arrive late.
        if (isViewDestroyed) return

        getCachedView(R.id.swipeRefreshLayout)?.let {
            (it as SwipeRefreshLayout).isRefreshing = false
        }
        getCachedView(R.id.ll_content)?.let {
            (it as LinearLayout).visibility = View.VISIBLE
        }

        val watching = data.watchingUsers
        if (watching != null) {
            //我的排名结果
            bindMyRank(watching, 100, 1)
        }

        val llContent = data.rankingTops
        if (llContent != null) {
            //排名前三
            if (llContent.size == 0) {
                // No entries: the rows are cleared and the empty view replaces the content.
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

                bindHeaderRanks(headerView!!, llContent, 100, 1)

                rankings?.clear()
                rankings?.addAll(llContent) // 给集合添加对象

                // Removing every entry from the front leaves no rows; for example, 3 entries fill
                // the header and leave the list empty.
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

                bindHeaderRanks(headerView!!, llContent, 100, 1)
                rankings?.clear()

                rankings?.addAll(llContent) // 给集合添加对象
                // Exactly three are removed. For example, 8 entries leave 5 rows, ranks 4 to 8.
                val size = 3
                for (i in 0 until size) {
                    rankings?.removeAt(0) // 移除前三人，只保留4名之后的内容
                }
            }

            // Runs for any non-null rankingTops, including the empty case, so the adapter always
            // sees the current list.
            rankAdapter?.setNewData(rankings)
            rankAdapter?.notifyDataSetChanged()

            val format = appContext?.resources
                ?.getString(R.string.SinglePlayerGame_Meter)

            // The hint views are expected inside the header, which getCachedView searches when the
            // fragment view lacks the id.
            val tvOneHint = getCachedView(R.id.tv_one_hint_text) as TextView?
            tvOneHint?.text = ""

            val tvTwoHint = getCachedView(R.id.tv_two_hint_text) as TextView?
            tvTwoHint?.text = ""

            val tvThreeHint = getCachedView(R.id.tv_three_hint_text) as TextView?
            tvThreeHint?.text = ""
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
     * The scope is stored immediately; the request goes out now only while visible, or otherwise
     * at the next markVisible.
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
        // A "global" scope sends 1 with no region. Any other scope sends 2 with the scope, which
        // must be non-null.
        if ("global" == scope) {
            rankService?.loadSingleRanking(1, rankType, 1000, "")
        } else {
            rankService?.loadSingleRanking(2, rankType, 1000, scope!!)
        }
    }

    override fun bindMyRank(watchingUsers: Map<String, RankingBean>, source: Int, start: Int) {
        // The base class binds the user's own rank first, then the R.id.tv text view is
        // overwritten afterwards.
        super.bindMyRank(watchingUsers, source, start)
        val tv = getCachedView(R.id.tv) as TextView?
        tv?.text = ""
    }


    // Fragment View 缓存
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Caches each view the first time it is found. A miss in both the fragment view and the header
     * returns null without caching, so that id is looked up again next time.
     */
    override fun getCachedView(resId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var v = viewCache!![resId]
        if (null == v) {
            v = view?.findViewById(resId) ?: headerView?.findViewById(resId) ?: return null
            viewCache!![resId] = v
        }
        return v
    }

    override fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }

    override fun onDestroyView() {
        // Clearing the cache drops references to views of the destroyed layout, so they are not
        // reused after the view is recreated.
        super.onDestroyView()
        clearViewCache()
    }
}
