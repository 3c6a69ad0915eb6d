/*
 * Shows a header with daily and weekly top-three rankings above a list of games read from the
 * local database. Rankings and games reload when the view is created and again whenever the
 * fragment is marked visible. Rank responses arrive through asynchronous callbacks that drop
 * results once the view is destroyed. Choosing a game stores it in selectedGame and opens the game
 * selection screen; a later permission grant reads that stored game to launch PayGameActivity, so
 * a game must be selected before the grant.
 */
package com.evmevex.ready.home.paygame

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.ViewFlipper

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.dbUtils.GameDBUtils
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameRank
import com.evmevex.ready.base.widget.TopThreeView
import com.evmevex.ready.game.GameSelectActivity
import com.evmevex.ready.home.adapter.GameHighEndListAdapter
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.rank.ui.RankActivity

import pub.devrel.easypermissions.EasyPermissions

class PayFragment : BaseFragment(), View.OnClickListener, GameHighEndListAdapter.OnToPayGameMatchListener,
        EasyPermissions.PermissionCallbacks {

    private var recyclerView: RecyclerView? = null
    private var adapter: GameHighEndListAdapter? = null
    private var headerView: View? = null
    private var flipper: ViewFlipper? = null
    var dayTopThree: TopThreeView? = null
        private set
    var weekTopThree: TopThreeView? = null
        private set
    private var selectedGame: Game? = null
    private val type = 1
    /**
     * Shared with the adapter by reference: refreshGames clears and refills this same list before
     * handing it back.
     */
    private var games: ArrayList<Game> = ArrayList()


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pay, container, false)
        adapter = GameHighEndListAdapter(games)
        adapter?.setGameListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_game_high_end)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        initHeader()
        recyclerView?.adapter = adapter
        setToolbarTitle()
        loadDayRank()
        loadWeekRank()
        refreshGames()
    }

    override fun markVisible() {
        super.markVisible()
        loadDayRank()
        loadWeekRank()
        refreshGames()
    }


    fun setToolbarTitle() {
        // requireView throws if called before onCreateView returns a view or after the view is
        // destroyed, so this works only while the view exists.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = resources.getString(R.string.TopArenaGamePage_TopArena)
    }

    private fun initHeader() {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so layout parameters on the header's root are not applied by
        // this inflate call.
        headerView = inflater.inflate(R.layout.layout_header_game_high_end, null)
        adapter?.addHeaderView(headerView)
        flipper = headerView?.findViewById(R.id.filpper)
        headerView?.findViewById<RelativeLayout>(R.id.rl_wealth_day)
        headerView?.findViewById<RelativeLayout>(R.id.rl_wealth_week)
        dayTopThree = headerView?.findViewById(R.id.wealth_day_top_three)
        weekTopThree = headerView?.findViewById(R.id.wealth_week_top_three)
        dayTopThree?.setOnClickListener(this)
        weekTopThree?.setOnClickListener(this)
        setupFlipper()
    }


    private fun setupFlipper() {
        flipper?.inAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_in)
        flipper?.outAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_out)
        flipper?.startFlipping()
        flipper?.stopFlipping()
    }

    fun refreshGames() {
        games.clear()
        games.addAll(GameDBUtils(appContext).findStatusTwoGames())
        val game = Game()
        // A default Game is always appended after the database rows, so the list has at least one
        // entry even when the query returns nothing.
        games.add(game)
        adapter?.setNewData(games)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wealth_day_top_three -> {
                // The day and week launches differ only in the last argument, 1 versus 2, the same
                // as the second argument of the day and week rank requests.
                RankActivity.startWithExtras(hostActivity, 2, 1)
            }
            R.id.wealth_week_top_three -> {
                RankActivity.startWithExtras(
                    hostActivity,
                    2,
                    2
                )
            }
        }
    }

    override fun onGameSelected(game: Game) {
        selectedGame = game
        // Throws if the fragment has no host activity at the time of the selection.
        GameSelectActivity.launch(hostActivity!!, game.gameId)
    }

    fun loadDayRank() {
        // Day and week requests differ only in the second argument, 1 here and 2 in loadWeekRank.
        RequestGameRank(201,
                1,
                3, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>>() {
            override fun success(data: BaseResponse<GameShowBean>?) {
                onRankingLoaded(data)
            }

            fun onRankingLoaded(response: BaseResponse<GameShowBean>?) {
                // The response can arrive after the view is gone; this check keeps it from
                // touching the header views then.
                if (!isViewDestroyed) {
                    // The cast lets a null list pass as null but throws if the list is some List
                    // type other than ArrayList.
                    dayTopThree?.setData(response?.dataInfo?.rankingTops as ArrayList<RankingBean>?)
                    Log.e(logTag, "getRanking ====$response")
                }
            }

            // Errors and exceptions are ignored, so the header keeps whatever it last showed.
            override fun onErrorCode(apiException: Int) {}
            override fun onException(result: ResultResponse?) {}
        })
    }

    fun loadWeekRank() {
        RequestGameRank(201,
                2,
                3, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>>() {
            override fun success(data: BaseResponse<GameShowBean>?) {
                onRankingLoaded(data)
            }

            fun onRankingLoaded(response: BaseResponse<GameShowBean>?) {
                if (!isViewDestroyed) {
                    Log.e(logTag, "getRanking ====$response")
                    weekTopThree?.setData(response?.dataInfo?.rankingTops as ArrayList<RankingBean>?)
                }
            }

            override fun onErrorCode(apiException: Int) {}
            override fun onException(result: ResultResponse?) {}
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }


    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Each !! throws when selectedGame is still null or lacks a match type, id or name, and
        // activity!! throws when the fragment is detached.
        PayGameActivity.launch(
            activity!!,
            selectedGame?.matchPolicy?.matchType!!,
            selectedGame?.gameId!!,
            selectedGame?.nameByCode!!
        )
    }

    /**
     * Only delegates to the superclass; no views or requests are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
