/*
 * Runs the home screen: coin and diamond balances, a three-column game grid fed from the game
 * cache, and a horizontal expandable award-pool view. onCreate registers a local coin-update
 * broadcast receiver and a RongCloud countdown listener, and onDestroy removes both. onViewCreated
 * builds the views, fills the grid and creates HomeService, whose callbacks deliver ranking and
 * award-pool results. gameList is rebuilt on each markVisible: a header item at index 0, then
 * cached games or placeholders. Award-pool items from HomeService and from countdown messages are
 * applied only while the visible flag is set, and list scrolling expands or collapses that view.
 */
package com.evmevex.ready.home.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.HorizontalExpandView
import com.evmevex.ready.home.adapter.GameNewListAdapter
import com.evmevex.ready.home.listen.MyOnScrollListener
import com.evmevex.ready.home.listen.OnUpDownScrollListener
import com.evmevex.ready.home.service.HomeService
import com.evmevex.ready.home.uibean.MainTabBean
import com.evmevex.ready.jsonbean.AwardPoolUnderwayBean
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.RankingBean
import com.evmevex.ready.rongcloud.messages.receive.AwardPoolCountdown
import com.evmevex.ready.wallet.ui.WalletActivity

import io.rong.imlib.model.Message

import java.text.NumberFormat
import java.util.Locale

/***
 * 主页功能
 */
class HomeFragment : BaseFragment(), View.OnClickListener, RongMessagedispatcher.OnRecevieRongMessage,
        OnUpDownScrollListener, HomeService.OnHomeCallBack {

    /**
     * Returns the fragment's own visible flag, not Fragment.isVisible; see the rules on the flag
     * below.
     */
    fun isVisible2(): Boolean{
        return visible
    }

    private var onActivityCallBack: OnActivityCallBack? = null
    private var homeService: HomeService? = null

    /**
     * Set true in onCreateView and markVisible, false in markInvisible and onDestroyView; it gates
     * award-pool updates.
     */
    private var visible: Boolean = false
    private var updateDataListener: UpdateDataListener? = null
    private var gameAdapter: GameNewListAdapter? = null
    /**
     * Stays false unless the host is a MainActivity whose current tab key equals the home tab tag;
     * initViews uses it to choose between two layouts.
     */
    private var homeTab: Boolean = false
    /**
     * Shared list that resetGameList, reloadGameList and refreshGameList rebuild in place before
     * handing it to the adapter.
     */
    private var gameList: ArrayList<Game> = ArrayList();

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (hostActivity is MainActivity) {
            homeTab = (hostActivity as MainActivity).currentTabKey == MainTabBean.homeFragmentTag;
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false).also {
            Log.e(logTag, "onCreateView")
            visible = true;
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(logTag, "onViewCreated")
        // initViews must run first so gameAdapter exists; otherwise reloadGameList's adapter calls
        // are skipped by the safe calls.
        initViews();
        // Reset puts the header item back before reload appends cached games, so games are not
        // appended twice.
        resetGameList()
        reloadGameList();

        // Created after the list is filled; markVisible calls made before this point skip the
        // award-pool load through the null-safe call.
        homeService = HomeService(appContext!!, this)

        TextFontUtil.applyFont(view.findViewById<TextView>(R.id.text_home_coin));
        TextFontUtil.applyFont(view.findViewById<TextView>(R.id.text_home_diamond))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(logTag, "onCreate")
        if (context != null) {
            // The null check guards registration; onDestroy applies the same check before
            // unregistering.
            LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, IntentFilter("action_update_coin_ui"));
        }
        // Countdown messages of this type reach onReceiveMessage until onDestroy unregisters the
        // listener.
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:AwardPool:Countdown", this);

    }

    override fun markInvisible() {
        super.markInvisible()
        visible = false;
    }

    override fun markVisible() {
        super.markVisible()
        homeService?.loadUserJoinedAwardPool();
        visible = true;
        updateCoinAndDiamond();
        // 5 * 60 * 1000 = 300000 ms. If the stored fetch time is over five minutes old, or was
        // never stored and defaults to 0, MainActivity is asked to reload the game list.
        if (System.currentTimeMillis() - PreferenceHelper.getLong(Ready.getApplication()!!, "get_gamelist_time", 0L) > 5 * 60 * 1000) {
            if (hostActivity is MainActivity) {
                (hostActivity as MainActivity).loadGameList();
            }
        }
        // The grid is rebuilt from the cache on every markVisible, whether or not a reload was
        // requested above.
        resetGameList()
        reloadGameList();
        refreshMainActivity();
    }

    override fun onResume() {
        super.onResume()
        updateCoinAndDiamond();
        val headPic = Ready.getInstance()?.user?.headPic;
        if (headPic != null) {
            // view!! assumes onResume runs only while the fragment's view exists.
            ImageUtil.loadImage(RequestUrlUtil.getImageUrl(Ready.getInstance()?.user?.headPic), view!!.findViewById(R.id.iv_personal_center));
        }
        refreshMainActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        visible = false;
    }

    override fun onDestroy() {
        super.onDestroy()
        if (context != null) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver);
        }
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:AwardPool:Countdown", this);

    }


    private val broadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the coin-update action refreshes the balances; any other intent is ignored.
            if ("action_update_coin_ui" == intent?.action) {
                updateCoinAndDiamond();
            }
        }
    };

    private fun updateCoinAndDiamond() {
        // Locale.US adds comma grouping, so 1234567 shows as "1,234,567".
        val formatter = NumberFormat.getInstance(Locale.US);
        // Without a view there are no text fields to update, so nothing happens.
        if (view != null) {
            view!!.findViewById<TextView>(R.id.text_home_coin)?.text = formatter.format(Ready.getInstance()?.user?.coinCount);
            view!!.findViewById<TextView>(R.id.text_home_diamond)?.text = formatter.format(Ready.getInstance()?.user?.diamondCount);
        }
    }

    @SuppressLint("NewApi")
    override fun initViews() {
        // The home tab shows group_ids and v_view1 and hides the card; every other case does the
        // reverse.
        if (homeTab) {
            view!!.findViewById<Group>(R.id.group_ids).visibility = View.VISIBLE
            view!!.findViewById<CardView>(R.id.cv_card).visibility = View.GONE;
            view!!.findViewById<View>(R.id.v_view1).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.v_view2).visibility = View.GONE;
        } else {
            view!!.findViewById<Group>(R.id.group_ids).visibility = View.GONE
            view!!.findViewById<CardView>(R.id.cv_card).visibility = View.VISIBLE;
            view!!.findViewById<View>(R.id.v_view1).visibility = View.GONE
            view!!.findViewById<View>(R.id.v_view2).visibility = View.VISIBLE;
        }
        gameAdapter = GameNewListAdapter(hostActivity!!);


        gameAdapter?.setGames(gameList)
        // Three columns, so twelve items fill four rows.
        val gridLayoutManager = GridLayoutManager(appContext, 3);
        view?.findViewById<RecyclerView>(R.id.rv_game_lists)?.layoutManager = gridLayoutManager;
        view?.findViewById<RecyclerView>(R.id.rv_game_lists)?.adapter = gameAdapter;
        view?.findViewById<RecyclerView>(R.id.rv_game_lists)?.setOnScrollListener(object : MyOnScrollListener() {
            // Positions are added to visiblePositions and never removed here. After ranges 0..2
            // and then 3..5, the set holds 0..5, and all six items are refreshed again. Each
            // refresh uses the partial payload "1" after a delay of 300 plus a random value below
            // 1701, truncated, so 300 to 2000 ms.
            override fun onRangeChanged(firstVisibleItem: Int, lastVisibleItem: Int) {
                for (i in firstVisibleItem..lastVisibleItem) {
                    visiblePositions.add(i);
                }
                for (position in visiblePositions) {
                    view!!.findViewById<RecyclerView>(R.id.rv_game_lists).postDelayed(object : Runnable {
                        override fun run() {
                            // The delayed runnable re-checks the adapter because it runs later
                            // than it was scheduled.
                            if (gameAdapter != null) {
                                gameAdapter!!.notifyItemChanged(position, "1")
                            }
                        }

                    }, (300 + Math.random() * 1701).toLong())
                }
            }

            override fun onScrollDown() {
                super.onScrollDown()
                LogUtils.logError("onScrolledUp")
                // Forwards to the fragment's handler, which collapses the award-pool view.
                this@HomeFragment.onScrollDown()
            }

            override fun onScrollUp() {
                super.onScrollUp()
                LogUtils.logError("onScrolledDown")
                // Forwards to the fragment's handler, which expands the award-pool view.
                this@HomeFragment.onScrollUp()
            }
        });

        view?.findViewById<ImageView>(R.id.iv_personal_center)?.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.home_bar)?.setOnClickListener(this);
        view!!.findViewById<ConstraintLayout>(R.id.btn_floating_content).setOnClickListener(this);
        view!!.findViewById<LinearLayout>(R.id.ll_coin).setOnClickListener(this);

    }

    /**
     * Positions collected by onRangeChanged; each range change re-notifies every position ever
     * collected.
     */
    val visiblePositions: HashSet<Int> = HashSet();

    /**
     * Leaves exactly one item: a header Game with gameId 0 and item_type 0 at index 0.
     */
    public fun resetGameList() {
        gameList.clear()
        val peakGames = Game();
        peakGames.gameId = 0;
        peakGames.item_type = 0;
        gameList.add(peakGames);
    }

    /**
     * Appends to whatever gameList holds, so it expects resetGameList to have run first. If the
     * cache adds nothing, only the header remains and eleven placeholder games with gameId -1 are
     * appended, giving twelve items. The block is synchronized on the fragment.
     */
    fun reloadGameList() {
        synchronized(this) {
            Log.e(logTag, "currentThread == ${Thread.currentThread()}");
            gameList.addAll(CacheGame.getGames());
            if (gameList.size == 1) {
                var i = 1;
                while (i <= 11) {
                    val game = Game();
                    game.gameId = -1;
                    gameList.add(game);
                    i++
                }
            }
            gameAdapter?.setGames(gameList)
            gameAdapter?.notifyDataSetChanged();
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_personal_center -> {
                onActivityCallBack?.onAction()
            }
            R.id.ll_coin -> {
                if (context != null) {
                    context!!.startActivity(Intent(context, WalletActivity::class.java));
                }
            }
        }
    }


    public fun refreshGameList() {
        LogUtils.logInfo("更新游戏列表")
        // Returns early because view!! below would throw once the view is gone.
        if (isViewDestroyed) {
            return;
        }
        // Posting runs the rebuild on the RecyclerView's thread. Unlike reloadGameList, an empty
        // cache leaves only the header item.
        view!!.findViewById<RecyclerView>(R.id.rv_game_lists).post(object : Runnable {
            override fun run() {
                resetGameList()
                gameList.addAll(CacheGame.getGames());
                gameAdapter?.setGames(gameList)
                gameAdapter?.notifyDataSetChanged();
            }
        })
    }


    override fun onRankingLoaded(data: ArrayList<RankingBean>) {
        // Ranking results are received but not displayed; the only step is this destroyed-view
        // check.
        if (isViewDestroyed) {
            return;
        }
    }

    override fun onLoadFailed() {
    }


    override fun onAwardPoolLoaded(beans: ArrayList<AwardPoolUnderwayBean>?) {
        if (isViewDestroyed) {
            return;
        }
        // Results arriving while the flag is false are dropped, not queued.
        if(visible) {
            showAwardPools(beans);
        }

    }

    fun setOnActivityCallBack(onActivityCallBack: OnActivityCallBack) {
        this.onActivityCallBack = onActivityCallBack
    }

    interface OnActivityCallBack {
        fun onAction();
    }


    override fun onReceiveMessage(message: Message) {
        var timeInfo_UTC = 0L;
        Logger.logInfoWithTag("Message", "收到消息..........type:${message.objectName}")
        // Only countdown messages are handled; any other object name is ignored.
        if (message.objectName.equals("READY:AwardPool:Countdown")) {
            LogUtils.logInfo(message.content.toString())
            // The cast relies on the object-name check above matching this content class.
            val content = message.content as AwardPoolCountdown
            val awardPoolUnderwayBean = AwardPoolUnderwayBean();
            awardPoolUnderwayBean.aptId = content.aptId;
            awardPoolUnderwayBean.gameId = content.gameId;
            // The bean gets aptId, gameId and msgType 0 from the message; head only chooses which
            // title string is used.
            awardPoolUnderwayBean.msgType = 0;
            // head selects the jackpot title string, otherwise HomePage_End10min is used. Both
            // branches read targetTime.
            if (content.head) {
                timeInfo_UTC = content.targetTime;
                awardPoolUnderwayBean.msg = resources.getString(R.string.JackpotHomePage_Title);
            } else {
                timeInfo_UTC = content.targetTime;
                awardPoolUnderwayBean.msg = resources.getString(R.string.HomePage_End10min);
            }
            // The new item is added only while the flag is set; otherwise the message is
            // discarded.
            if (visible) {
                addAwardPoolItem(awardPoolUnderwayBean)
            }
        }
    }

    fun setUpdateDataListener(updateDataListener: UpdateDataListener) {
        this.updateDataListener = updateDataListener
    }

    interface UpdateDataListener {

    }

    /**
     * Scrolling one way returns the award-pool view to its default state and the other way expands
     * it.
     */
    override fun onScrollDown() {
        LogUtils.logInfo("swipeUp");
        collapseFab()
    }

    override fun onScrollUp() {
        LogUtils.logInfo("swipeDown");
        expandFab()
    }

    private fun showAwardPools(beans: ArrayList<AwardPoolUnderwayBean>?) {
        if (hostActivity is MainActivity) {
            // A null or empty list changes nothing, so the view keeps its previous data; it also
            // needs a MainActivity host.
            if(beans != null && beans.size > 0 ) {
                showFab();
                setAwardPoolData(beans)
            }
        }
    }

    public fun setAwardPoolData(beans: java.util.ArrayList<AwardPoolUnderwayBean>?) {
        // setData replaces the items and start follows it on the same view; a missing view skips
        // both.
        view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.setData(beans)
        view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.start()
    }

    private fun addAwardPoolItem(itemBean: AwardPoolUnderwayBean) {
        // Index 0 puts the newest countdown item at the front.
        view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.add(itemBean, 0);
    }


    public fun showFab() {
        view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.animationShowFloat(object : HorizontalExpandView.OnAnimationShowFloatListener {
            override fun animationShowFloatFinish() {
            }
        })
    }

    /**
     * Listener with an empty finish handler.
     */
    object HideFabAnimationListener : HorizontalExpandView.OnAnimationHideFloatListener {
        override fun animationHideFloatFinish() {
        }
    }

    fun expandFab() {
        LogUtils.logInfo("fabExpandStatus")
        // Checking the current status first avoids restarting the expand animation when the view
        // is already expanded.
        if (view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.currentStatus != HorizontalExpandView.STATUS_EXPAND) {
            view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.fabExpandStatus(null);
        }
    }

    fun collapseFab() {
        LogUtils.logInfo("fabDefaultStatus")
        // Checking the current status first avoids restarting the collapse when the view is
        // already in its default state.
        if (view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.currentStatus != HorizontalExpandView.STATUS_DEFAULT) {
            view?.findViewById<HorizontalExpandView>(R.id.horizontal_expand_view)?.fabDefaultStatus(null);
        }
    }

    public fun updateRedDot() {
        if (hostActivity is MainActivity) {
            // Mirrors MainActivity.hasRedDot; with another host the dot is left as it is.
            view?.findViewById<ImageView>(R.id.iv_red_dot)?.setVisibility(if ((hostActivity as MainActivity).hasRedDot) View.VISIBLE else View.GONE);
        }
    }

    fun refreshMainActivity() {
        // Asks MainActivity to refresh its red dot; with another host this does nothing.
        if (hostActivity is MainActivity) {
            (hostActivity as MainActivity).refreshRedDot()
        }
    }
}
