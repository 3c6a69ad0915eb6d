/*
 * Shows a leaderboard for one game, picked from a horizontal row of game tabs, with the current
 * user's own rank in a separate row. The rank name from the launching intent sets a numeric
 * rankType and which games from the local database become tabs. onCreate loads the tabs and fires
 * the first request. Tab clicks and the country picker's result change gameId or the region, then
 * reload. Type 300 loads through RankService; every other type goes through RequestGameRank, and
 * both paths feed the same list and my-row update methods.
 */
package com.evmevex.ready.rank.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.adapter.AwardPoolTabAdapter
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.dbUtils.GameDBUtils
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameRank
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.AwardPoolListBean
import com.evmevex.ready.jsonbean.AwardPoolRankBean
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.jsonbean.TabRankBean
import com.evmevex.ready.rank.adapter.FriendsRankListAdapter
import com.evmevex.ready.rank.service.RankService

class OneGameRankActivity : BaseActivity() {
    /**
     * Index of the tab to highlight at startup; loadGameTabs moves it to the tab whose gameId
     * matches the one passed in, otherwise it stays 0.
     */
    private var selectedTabIndex: Int = 0
    var currentGame: Game? = null
    private var rankName: String? = null
    /**
     * Default 100 is kept when the rank name matches none of the known names; requestRankData maps
     * 100, 201, 202 and 300 to the pk, diamond, gold and single game type strings.
     */
    var rankType = 100
    private var regionType = 1 //1代表global，2代表country
    /**
     * The value "global" means no country filter; updateMyRankInfo and onActivityResult both
     * compare against this exact string.
     */
    private var countryCode = "global"
    /**
     * -1 means no game was passed in; loadGameTabs then uses the first tab's game.
     */
    var gameId = -1

    val gameTabs = mutableListOf<AwardPoolListBean>()
    private val tabAdapter = AwardPoolTabAdapter(this, gameTabs)
    private val rankingList = mutableListOf<RankingBean>()
    private val rankAdapter = FriendsRankListAdapter(rankingList)

    companion object {
        // Without a game id, the screen opens on the first tab of the chosen rank.
        fun start(ctx: Activity, rankName: String) {
            val intent = Intent(ctx, OneGameRankActivity::class.java)
            intent.putExtra("rank_name", rankName)
            ctx.startActivity(intent)
        }

        fun startWithGameId(ctx: Activity, rankName: String, gameId: Int) {
            val intent = Intent(ctx, OneGameRankActivity::class.java)
            intent.putExtra("rank_name", rankName)
            intent.putExtra("game_id", gameId)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_game)

        rankName = intent.getStringExtra("rank_name")
        gameId = intent.getIntExtra("game_id", -1)
        currentGame = CacheGame.findGame(gameId)

        // Order matters: loadGameTabs reads rankType to pick the request path, and
        // initRecyclerViews reads the selectedTabIndex that loadGameTabs sets.
        initRankType()
        loadGameTabs()
        initToolbar()
        initRecyclerViews()


        tabAdapter.setOnItemChildClickListener { baseQuickAdapter, _, position ->
            val currentPost = tabAdapter.getSelectedPosition()
            // Clicking the already selected tab does nothing, so no duplicate request is sent.
            if (currentPost == position) return@setOnItemChildClickListener
            tabAdapter.setSelectedPosition(position)
            baseQuickAdapter.notifyDataSetChanged()
            gameId = gameTabs[position].gameId
            currentGame = CacheGame.findGame(gameId)
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = currentGame?.nameByCode
            // Same dispatch as at the end of loadGameTabs and in onActivityResult: single game
            // ranks use RankService, all others use requestRankData.
            when (rankType) {
                300 -> loadRanking()
                else -> requestRankData()
            }
        }
    }

    private fun initRankType() {
        // Pay game starts as diamond (201); requestRankData may switch it to gold (202) once the
        // current game is known.
        rankType = when (rankName) {
            TabRankBean.RANK_PAY_GAME -> 201 //钻石榜
            TabRankBean.RANK_PK_GAME -> 100
            TabRankBean.RANK_SINGLE_GAME -> {
                300
            }
            else -> {
                rankType
            }
        }
    }

    private fun initRecyclerViews() {
        findViewById<FrameLayout>(R.id.iv_global).setOnClickListener {
            // Request code 1001 must match the branch in onActivityResult that reads the chosen
            // country.
            RankSelectCountryActivity.start(this, 1001)
        }
        findViewById<RecyclerView>(R.id.rv_tabs).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Set before the adapter is attached, so the first draw already shows the highlight and
        // the list scrolls to that tab.
        tabAdapter.setSelectedPosition(selectedTabIndex)

        findViewById<RecyclerView>(R.id.rv_tabs).adapter = tabAdapter
        findViewById<RecyclerView>(R.id.rv_tabs).scrollToPosition(selectedTabIndex)

        findViewById<RecyclerView>(R.id.rv_items).layoutManager = LinearLayoutManager(this)
        rankAdapter.showHighest = true
        findViewById<RecyclerView>(R.id.rv_items).adapter = rankAdapter
    }


    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = resources.getDrawable(R.drawable.icon_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }


    /**
     * Each rank name reads a different status group of games from the database. If that group is
     * empty, the method returns early, so no tabs are built and no ranking is requested.
     */
    private fun loadGameTabs() {
        val items: MutableList<Game> = mutableListOf()
        when {
            rankName == TabRankBean.RANK_PAY_GAME -> {
                val statusTwoGames = GameDBUtils(this).findStatusTwoGames()
                if (statusTwoGames.isEmpty()) {
                    return
                }
                items.addAll(statusTwoGames)
            }
            rankName == TabRankBean.RANK_PK_GAME -> {
                val allPkItems = GameDBUtils(this).findStatusOneGames()

                if (allPkItems.isEmpty()) {
                    return
                }
                items.addAll(allPkItems)
            }
            rankName == TabRankBean.RANK_SINGLE_GAME -> {
                val allSingleItems = GameDBUtils(this).findStatusThreeGames()

                if (allSingleItems.isEmpty()) {
                    return
                }

                items.addAll(allSingleItems)
            }
        }
        if (items.isEmpty()) {
            return
        }
        // currentGame is still null when no id was passed or the cache has no game for it, so the
        // first game in the list is used.
        if (currentGame == null) {
            currentGame = items[0]
        }
        var i = 0
        while (i < items.size) {
            val bean = AwardPoolListBean()
            bean.gameId = items[i].gameId
            gameTabs.add(bean)
            if (gameId == items[i].gameId) {
                selectedTabIndex = i
            }
            ++i
        }
        tabAdapter.notifyDataSetChanged()
        // Only after the tabs exist can a missing id fall back to the first tab, for example tabs
        // [7, 9] with gameId -1 give gameId 7.
        if (gameId == -1) gameId = gameTabs[0].gameId
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        // This local shadows the field of the same name, so the title follows gameId while the
        // field keeps the value set earlier.
        val currentGame = CacheGame.findGame(gameId)
        tvTitle.text = currentGame?.nameByCode
        when (rankType) {
            300 -> loadRanking()
            else -> requestRankData()
        }
    }

    private var rankService: RankService? = null
    /**
     * The service and its callback are created once and reused, so later tab or country changes
     * only call loadSingleRanking again.
     */
    private fun loadRanking() {
        if (rankService == null) {
            rankService = RankService(this, simpleClassName, object : RankService.OnRankCallBack {
                override fun onLoadStart() {
                }

                override fun onGameShowLoaded(data: GameShowBean) {
                    val inEmpty = findViewById<View>(R.id.in_empty)
                    inEmpty.visibility = View.GONE

                    val it = data.watchingUsers
                    updateMyRankInfo(it)
                    val rankingTops = data.rankingTops
                    updateRankingList(rankingTops)
                }

                override fun onAwardPoolRankLoaded(data: AwardPoolRankBean) {
                    super.onAwardPoolRankLoaded(data)
                }

                override fun onLoadFailed() {
                    val inEmpty = findViewById<View>(R.id.in_empty)
                    inEmpty.visibility = View.VISIBLE
                }

            })

        }
        // Sends the current region, game and country each time, so the caller must update those
        // fields before calling.
        rankService?.loadSingleRanking(regionType, gameId, 100, countryCode)
    }

    private fun requestRankData() {
        // Pay ranks are chosen per game: a gameCode containing "Gold" gives 202, any other gives
        // 201. Because both values stay in 200..299, each tab change checks the new game again.
        if (rankType in 200..299 && currentGame != null) {
            rankType = when {
                currentGame!!.gameCode.contains("Gold") -> 202
                else -> 201
            }
        }
        val rankTypeString: String = when (rankType) {
            100 -> ("type_pk_game")
            201 -> ("type_pay_game_diamond")
            202 -> ("type_pay_game_gold")
            300 -> ("type_single_game")
            else -> {
                ("type_single_game")
            }
        }
        // The list adapter gets the type string before the response arrives, so the rows render
        // for the requested type.
        rankAdapter.gameType = rankTypeString


        RequestGameRank(rankType, 1, 100, gameId, regionType, countryCode, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>?>() {
            override fun success(response: BaseResponse<GameShowBean>?) {

                val myresponse = response
                val gameShowBean = myresponse?.dataInfo
                // A response with no data counts as empty and shows the empty view, the same as an
                // exception or an error code.
                if (gameShowBean != null) {
                    val inEmpty = findViewById<View>(R.id.in_empty)
                    inEmpty.visibility = View.GONE

                    val it = gameShowBean.watchingUsers
                    updateMyRankInfo(it)
                    val rankingTops = gameShowBean.rankingTops
                    // When the top list is empty, updateRankingList shows the empty view again,
                    // even after the line above hid it.
                    updateRankingList(rankingTops)
                } else {
                    val inEmpty = findViewById<View>(R.id.in_empty)
                    inEmpty.visibility = View.VISIBLE
                }

            }

            override fun onException(response: ResultResponse?) {
                val inEmpty = findViewById<View>(R.id.in_empty)
                inEmpty.visibility = View.VISIBLE
            }

            override fun onErrorCode(code: Int) {
                val inEmpty = findViewById<View>(R.id.in_empty)
                inEmpty.visibility = View.VISIBLE
            }

        }, simpleClassName)
    }

    private fun updateRankingList(rankingTops: MutableList<RankingBean>?) {
        // On empty or null input the adapter keeps its old rows and the empty view is laid over
        // them.
        if (rankingTops == null || rankingTops.isEmpty()) {
            val inEmpty = findViewById<View>(R.id.in_empty)
            inEmpty.visibility = View.VISIBLE
            return
        }
        rankAdapter.setNewData(rankingTops)
    }

    private fun updateMyRankInfo(it: MutableMap<String, RankingBean>) {
        TextFontUtil.applyTypeface(findViewById<TextView>(R.id.tv_my_rank))
        TextFontUtil.applyTypeface(findViewById<TextView>(R.id.tv_my_score))
        // The user's row is shown only for the global view or the user's own country; in any other
        // country it is hidden.
        if (countryCode != "global" &&
                countryCode != Ready.getInstance()?.user?.country) {
            setMyViewsVisibility(View.GONE)
            return
        }
        // The map is keyed by the user id as a string. A missing entry for the current user hides
        // your row; a null rank throws.
        val myRank = it["${Ready.getInstance()?.user?.userId}"]
        if (myRank == null) {
            setMyViewsVisibility(View.GONE)
            return
        }
        // Rank above 999, rank -1, or a score of -1 or 0 all show "999+". For example, rank 12
        // with score 340 shows "12", but rank 5 with score 0 shows "999+".
        if (myRank!!.rank!! > 999 || myRank.rank == -1 ||
                myRank.score == -1L || myRank.score == 0L) {
            findViewById<TextView>(R.id.tv_my_rank)?.text = "999+"
        } else {
            findViewById<TextView>(R.id.tv_my_rank)?.text = myRank.rank.toString()
        }
        // A score of -1 shows as "0"; 0 itself prints as "0" through the else branch.
        if (myRank.score == -1L) {
            findViewById<TextView>(R.id.tv_my_score)?.text = "0"
        } else {
            findViewById<TextView>(R.id.tv_my_score)?.text = myRank.score.toString()
        }

        // Each field of the row falls back to the logged-in user's own profile when the rank entry
        // leaves it empty.
        if (!TextUtils.isEmpty(myRank.nickname)) {
            findViewById<TextView>(R.id.tv_my_name)?.text = myRank.nickname
        } else {
            findViewById<TextView>(R.id.tv_my_name)?.text = Ready.getInstance()?.user?.nickName
        }

        //自己

        if (!TextUtils.isEmpty(myRank.avatar) && !TextUtils.isEmpty(RequestUrlUtil.getSystemResourceUrl(myRank.avatar))) {
            ImageUtil.displayCircleWhiteStroke(RequestUrlUtil.getSystemResourceUrl(myRank.avatar), findViewById(R.id.iv_my_avatar))
        } else {
            ImageUtil.displayCircleWhiteStroke(RequestUrlUtil.getResourceHeadPicUrl(Ready.getInstance()?.user?.headPic), findViewById(R.id.iv_my_avatar))
        }
        // If neither the entry's country nor the user's flag gives a URL, the flag view keeps
        // whatever image it showed before.
        if (!TextUtils.isEmpty(myRank.country) && !TextUtils.isEmpty(FlagsManager.getFlagUrl(myRank.country))) {
            ImageUtil.displayCenterCrop(FlagsManager.getFlagUrl(myRank.country), findViewById<ImageView>(R.id.iv_my_flag))
        } else if (!TextUtils.isEmpty(Ready.getInstance()?.user?.flag))
            ImageUtil.displayCenterCrop(Ready.getInstance()?.user?.flag!!, findViewById<ImageView>(R.id.iv_my_flag))


        // The header text depends on the rank type. Diamond and gold also put a currency icon at
        // the start of the score; setBounds is needed because setCompoundDrawablesRelative does
        // not size the drawable.
        when (rankType) {
            100 -> findViewById<TextView>(R.id.tv_highest).text = Ready.getInstance()?.applicationContext?.getString(R.string.PKGamePage_DailyWinningPoints)
            300 -> findViewById<TextView>(R.id.tv_highest).text = ("The highest")
            201 -> {
                findViewById<TextView>(R.id.tv_highest).text = Ready.getInstance()?.applicationContext?.getString(R.string.FortuneGamePage_DailyEarnings)
                val icon = Ready.getInstance()?.applicationContext?.resources?.getDrawable(R.drawable.icon_sign_in_diamond)
                if (icon != null) {
                    icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                    findViewById<TextView>(R.id.tv_my_score).setCompoundDrawablesRelative(icon, null, null, null)
                }
            }
            202 -> {
                findViewById<TextView>(R.id.tv_highest).text = Ready.getInstance()?.applicationContext?.getString(R.string.FortuneGamePage_DailyEarnings)
                val icon = Ready.getInstance()?.applicationContext?.resources?.getDrawable(R.drawable.icon_daily_task_gold)
                if (icon != null) {
                    icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                    findViewById<TextView>(R.id.tv_my_score).setCompoundDrawablesRelative(icon, null, null, null)
                }
            }
        }

        // Shown only at the end, so the row appears after every field is filled.
        setMyViewsVisibility(View.VISIBLE)
    }

    private fun setMyViewsVisibility(visibility: Int) {
        // Accepts only VISIBLE or GONE; any other value, such as INVISIBLE, leaves every view
        // unchanged.
        if (listOf(View.VISIBLE, View.GONE).find { it == visibility } == null) return
        findViewById<ImageView>(R.id.iv_me_bg)?.visibility = visibility
        findViewById<ImageView>(R.id.iv_my_avatar)?.visibility = visibility
        findViewById<ImageView>(R.id.iv_my_flag)?.visibility = visibility
        findViewById<TextView>(R.id.tv_my_name)?.visibility = visibility
        findViewById<TextView>(R.id.tv_my_rank)?.visibility = visibility
        findViewById<TextView>(R.id.tv_my_score)?.visibility = visibility
        findViewById<TextView>(R.id.tv_highest)?.visibility = visibility
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1001 -> {
                val city = data?.getStringExtra("country_name")
                // An empty name, for example when the picker closes without a choice, returns
                // before any state changes; resultCode is not checked, and these early returns
                // also skip the super call.
                if (TextUtils.isEmpty(city)) {
                    return
                }
                LogUtils.logInfo("country ==$city")
                val code = data?.getStringExtra("country_code") ?: return
                // "global" switches to region 1 and the globe icon; any other code switches to
                // region 2 and shows that country's flag.
                if ("global" == code) {
                    regionType = 1
                    findViewById<ImageView>(R.id.iv_rank_country).setImageResource(R.mipmap.icon_rank_global)
                } else {
                    regionType = 2
                    ImageUtil.displayPlain(FlagsManager.getFlagUrl(code), findViewById(R.id.iv_rank_country))
                }
                // countryCode is set before the reload, because both loadRanking and
                // requestRankData read it.
                countryCode = code!!
                when (rankType) {
                    300 -> loadRanking()
                    else -> requestRankData()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


}
