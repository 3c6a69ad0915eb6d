/*
 * Shows a list of ranking tabs and fills each tab's top-three avatars from separate network
 * requests. After the view is created, the tab list comes from RankService; if that list is empty
 * or fails to load, a fixed set of six tabs is used instead. Either path decorates the tabs and
 * replaces the contents of rankList, refreshes the adapter, and then starts one award-pool request
 * and two game-ranking requests. Each response writes its avatars into the matching tab's
 * topThree. Tapping a tab child opens a screen chosen by the tab's rankName. The marquee pauses
 * when the fragment is marked invisible and resumes when it is marked visible.
 */
package com.evmevex.ready.rank.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.awardpool.AwardJakpotActivity
import com.evmevex.ready.awardpool.service.AwardPoolService
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameRank
import com.evmevex.ready.base.widget.MarqueeTextView
import com.evmevex.ready.jsonbean.AwardPoolGainRankBean
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.jsonbean.TabRankBean
import com.evmevex.ready.rank.adapter.AllRankListAdapter
import com.evmevex.ready.rank.service.RankService

/**
 * 排行榜
 */
class RankFragment : BaseFragment(), BaseQuickAdapter.OnItemChildClickListener {
    private var adapter: AllRankListAdapter? = null
    private var rankService: RankService? = null
    /**
     * The adapter holds this same list instance. It is only changed in place (clear, addAll, add),
     * so the adapter keeps seeing current data. onItemChildClick indexes into it by adapter
     * position.
     */
    val rankList: MutableList<TabRankBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_rank, container, false)
    }

    /**
     * Order matters here. initRecyclerView creates rankService, and loadRankings reaches it
     * through a safe call. If the order were swapped, no ranking request would be made.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initRecyclerView()
        loadRankings()
    }

    private fun initToolbar() {
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = context?.resources?.getString(R.string.RankingPage_Ranking)
    }

    fun initRecyclerView() {
        // Registering the listener here sends child taps to onItemChildClick.
        adapter = AllRankListAdapter(1, rankList).also {
            it.onItemChildClickListener = this
        }
        val layoutManager = LinearLayoutManager(hostActivity)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            this.layoutManager = layoutManager
            this.adapter = this@RankFragment.adapter
        }

        rankService = RankService(appContext, simpleClassName, null)
    }

    private fun requestAwardPoolRanking() {
        // The error and exception callbacks are empty. On failure, the award-pool tab keeps
        // whatever topThree it already had.
        AwardPoolService.getAwardPoolRanking("1", "3", "", object : HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>() {
            override fun success(data: BaseResponse<AwardPoolGainRankBean>?) {
                handleGainRanking(data)
            }

            override fun onErrorCode(code: Int) {
            }

            override fun onException(baseData: ResultResponse?) {
            }

        })
    }

    /**
     * Maps every rankingTops entry to its avatar and assigns that list to the first tab named
     * RANK_AWARD_POOL. If no such tab exists yet, the result is dropped and nothing is refreshed.
     */
    private fun handleGainRanking(response: BaseResponse<AwardPoolGainRankBean>?) {
        if (response?.dataInfo == null)
            return

        val gainRankBean = response.dataInfo
        // This local name shadows the field, which is why the loop below uses this.rankList.
        val rankList =
            gainRankBean.rankingTops.mapTo(arrayListOf()) { it.avatar }

        // 修改排行bean
        this.rankList.forEach {
            if (it.rankName == TabRankBean.RANK_AWARD_POOL) {
                it.topThree = rankList
                adapter?.notifyDataSetChanged()
                // forEach is inline, so this return leaves handleGainRanking itself after the
                // first matching tab.
                return
            }
        }
    }

    /**
     * 请求游戏排行榜前三名
     */
    private fun requestGameRanking(rankType: Int) {
        RequestGameRank(rankType, 1, 3, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>?>() {
            override fun success(data: BaseResponse<GameShowBean>?) {
                // rankType is passed through so the handler knows which tab to fill.
                handleGameRanking(rankType, data)
            }

            override fun onErrorCode(code: Int) {
            }

            override fun onException(baseData: ResultResponse?) {
            }

        })
    }

    private fun handleGameRanking(rankType: Int, response: BaseResponse<GameShowBean>?) {
        // This is null when the response, its dataInfo or its rankingTops is null. In that case
        // the next check returns and no tab changes.
        val rankingTops = response?.dataInfo?.rankingTops as ArrayList<RankingBean>?
        val headList = arrayListOf<String>()
        rankingTops ?: return
        for (bean in rankingTops) {
            headList.add(bean.avatar)
        }

        // 修改排行bean
        rankList.forEach {
            // Only two types are routed: 201 fills RANK_PAY_ALL and 100 fills RANK_PK_ALL. For
            // example, the response to requestGameRanking(100) puts its avatars on the PK-all tab.
            // Any other rankType updates nothing.
            if (rankType == 201 && it.rankName == TabRankBean.RANK_PAY_ALL) {
                it.topThree = headList
                adapter?.notifyDataSetChanged()
                return
            }
            if (rankType == 100 && it.rankName == TabRankBean.RANK_PK_ALL) {
                it.topThree = headList
                adapter?.notifyDataSetChanged()
                return
            }
        }
    }

    companion object {
        private var SINGLE_GAME_RANK_KEY = "single_game_rank"
        private var PAY_GAME_RANK_KEY = "pay_game_rank"
        private var PAY_TOTAL_RANK_KEY = "pay_total_rank"
        private var AWARD_POOL_GAIN_RANK_KEY = "award_pool_gain_rank"
        private var PK_GAME_RANK_KEY = "pk_game_rank"
    }

    private fun loadRankings() {
        // An empty sort list and a load error both fall back to the six default tabs.
        rankService?.getRankingSortList(simpleClassName, object : RankService.OnRankingSortCallBack {
            override fun onSortLoaded(rankingSorts: ArrayList<TabRankBean>) {
                if (rankingSorts.isEmpty()) {
                    populateDefaultTabs()
                } else {
                    applyRankList(rankingSorts)
                }
            }

            override fun onSortError() {
                populateDefaultTabs()
            }
        })
    }

    /**
     * Sets the background animation file, shadow drawable and description string according to
     * rankName. Tabs with any other name keep the fields they arrived with, and the service's
     * order is kept. The per-name values match populateDefaultTabs, so both must change together.
     */
    private fun applyRankList(rankingSorts: ArrayList<TabRankBean>) {
        for (bean in rankingSorts) {
            // awards pool gain
            if (bean.rankName == TabRankBean.RANK_AWARD_POOL) {
                bean.rankBg = "rank_award_pool.svga"
                bean.shadow = R.drawable.shadow_rank_award_pool
                bean.rankDescription = appContext?.getString(R.string.RankingTab_JackpotIncomeRanking)
            } else if (bean.rankName == TabRankBean.RANK_PK_ALL) {
                bean.rankBg = "rank_all_pk_game.svga"
                bean.shadow = R.drawable.shadow_rank_all_pk_game
                bean.rankDescription = appContext?.getString(R.string.RankingTab_PKTotalRanking)
            } else if (bean.rankName == TabRankBean.RANK_PAY_ALL) {
                bean.rankBg = "rank_all_pay_game.svga"
                bean.shadow = R.drawable.shadow_rank_all_pay_game
                bean.rankDescription = appContext?.getString(R.string.RankingTab_FortuneTotalRanking)
            }
            //single_game
            else if (bean.rankName == TabRankBean.RANK_SINGLE_GAME) {
                bean.rankBg = "rank_single_game.svga"
                bean.shadow = R.drawable.shadow_rank_single_game
                bean.rankDescription = appContext?.getString(R.string.RankingTab_SingleGameRanking)
            } else if (bean.rankName == TabRankBean.RANK_PK_GAME) {
                bean.rankBg = "rank_pk_game.svga"
                bean.shadow = R.drawable.shadow_rank_pk_game
                bean.rankDescription = appContext?.getString(R.string.RankingTab_PKGameRanking)
            } else if (bean.rankName == TabRankBean.RANK_PAY_GAME) {
                bean.rankBg = "rank_pay_game.svga"
                bean.shadow = R.drawable.shadow_rank_pay_game
                bean.rankDescription = appContext?.getString(R.string.RankingTab_FortuneGameRanking)
            }
        }
        // The list is cleared and refilled rather than reassigned, so the adapter's reference
        // stays valid.
        this.rankList.clear()
        this.rankList.addAll(rankingSorts)
        adapter?.notifyDataSetChanged()

        // The top-three requests start only after rankList holds the tabs. Their handlers look
        // tabs up by name, so a tab missing at response time would get no avatars.
        requestAwardPoolRanking()
        requestGameRanking(100)
        requestGameRanking(201)
    }

    private fun populateDefaultTabs() {
        // Appends six tabs in this fixed order: award pool, PK total, pay total, single game, PK
        // game, pay game. Existing entries are cleared first.
        rankList.clear()
        // Each index from 1 to 6 selects exactly one branch. The index therefore fixes the display
        // order of the tabs.
        for (index in 1..6) {
            val bean = TabRankBean()
            when (index) {
                1 -> {
                    bean.rankName = TabRankBean.RANK_AWARD_POOL
                    bean.rankBg = "rank_award_pool.svga"
                    bean.shadow = R.drawable.shadow_rank_award_pool
                    bean.rankDescription = appContext?.getString(R.string.RankingTab_JackpotIncomeRanking)
                }
                2 -> {
                    bean.rankName = TabRankBean.RANK_PK_ALL
                    bean.rankBg = "rank_all_pk_game.svga"
                    bean.shadow = R.drawable.shadow_rank_all_pk_game
                    bean.rankDescription = appContext?.getString(R.string.RankingTab_PKTotalRanking)
                }
                3 -> {
                    bean.rankName = TabRankBean.RANK_PAY_ALL
                    bean.rankBg = "rank_all_pay_game.svga"
                    bean.shadow = R.drawable.shadow_rank_all_pay_game
                    bean.rankDescription = appContext?.getString(R.string.RankingTab_FortuneTotalRanking)
                }
                4 -> {
                    bean.rankName = TabRankBean.RANK_SINGLE_GAME
                    bean.rankBg = "rank_single_game.svga"
                    bean.shadow = R.drawable.shadow_rank_single_game
                    bean.rankDescription = appContext?.getString(R.string.RankingTab_SingleGameRanking)
                }
                5 -> {
                    bean.rankName = TabRankBean.RANK_PK_GAME
                    bean.rankBg = "rank_pk_game.svga"
                    bean.shadow = R.drawable.shadow_rank_pk_game
                    bean.rankDescription = appContext?.getString(R.string.RankingTab_PKGameRanking)
                }
                6 -> {
                    bean.rankName = TabRankBean.RANK_PAY_GAME
                    bean.rankBg = "rank_pay_game.svga"
                    bean.shadow = R.drawable.shadow_rank_pay_game
                    bean.rankDescription = appContext?.getString(R.string.RankingTab_FortuneGameRanking)
                }
            }
            rankList.add(bean)
        }
        adapter?.notifyDataSetChanged()

        // These are the same three top-three requests as in applyRankList, sent after the defaults
        // are in place.
        requestAwardPoolRanking()
        requestGameRanking(100)
        requestGameRanking(201)
    }

    override fun markVisible() {
        super.markVisible()
        val marquee2 = view?.findViewById<MarqueeTextView>(R.id.marquee2)
        val paused = marquee2?.isPaused
        // The scroll is resumed only if the marquee reports itself paused; markInvisible is what
        // pauses it.
        if (paused!!) {
            marquee2?.resumeScroll()
        }

    }

    override fun markInvisible() {
        super.markInvisible()
        val marquee2 = view?.findViewById<MarqueeTextView>(R.id.marquee2)
        marquee2?.pauseScroll()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes rankList directly, which holds because the adapter displays this same
        // list.
        val bean = rankList[position]
        val rankName = bean.rankName
        if (rankName == TabRankBean.RANK_AWARD_POOL)
            AwardJakpotActivity.start(hostActivity)
        else if (rankName == TabRankBean.RANK_PAY_GAME || rankName == TabRankBean.RANK_SINGLE_GAME || rankName == TabRankBean.RANK_PK_GAME)
            // If hostActivity is null, the tap is ignored for these single-game tabs. The other
            // branches pass hostActivity as it is.
            OneGameRankActivity.start(
                hostActivity ?: return,
                rankList[position].rankName
            )
        else if (rankName == TabRankBean.RANK_PAY_ALL)
            // Both total tabs open RankActivity. The pay tab passes the extras 2 and 1, while the
            // PK tab uses the plain start.
            RankActivity.startWithExtras(hostActivity, 2, 1)
        else if (rankName == TabRankBean.RANK_PK_ALL)
            RankActivity.start(hostActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
