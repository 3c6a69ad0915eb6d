/*
 * Shows the prize pools for each game, with a header holding a horizontal tab strip, the top
 * ranking entry and the user's coin and diamond balances. After the view is created, it registers
 * a local broadcast receiver and binds the views. It then requests the tab list, whose first entry
 * triggers the item request, and requests the ranking separately. Tab taps lead to loadItemList,
 * and item buttons lead to buyTicket or launchGame. Buying checks the cached balance, posts the
 * purchase and deducts locally, then either shows a reservation toast or goes through launchGame
 * and requestGameToken to open the game screen. pendingTabId ties each item response to the latest
 * tab request, so older replies are dropped.
 */
package com.evmevex.ready.home.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.AwardGameActivity
import com.evmevex.ready.awardpool.AwardJakpotActivity
import com.evmevex.ready.awardpool.AwardPoolGameActivity
import com.evmevex.ready.awardpool.adapter.AwardPoolItemAdapter
import com.evmevex.ready.awardpool.adapter.AwardPoolTabAdapter
import com.evmevex.ready.awardpool.service.AwardPoolService
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.SimpleDialog
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameSingleToken
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.extension.highlightText
import com.evmevex.ready.game.GameLoadDialog
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.home.uibean.MainTabBean
import com.evmevex.ready.jsonbean.AwardPoolGainRankBean
import com.evmevex.ready.jsonbean.AwardPoolItemBean
import com.evmevex.ready.jsonbean.AwardPoolListBean
import com.evmevex.ready.jsonbean.AwardPoolTicketBean
import com.evmevex.ready.recharge.ui.RechargeActivity
import com.evmevex.ready.wallet.ui.DailyTaskActivity
import com.evmevex.ready.wallet.ui.WalletActivity
import com.evmevex.ready.web.WebviewActivity

import kotlinx.android.synthetic.main.jackpot_fragment.*

import java.text.NumberFormat
import java.util.Collections
import java.util.Locale

/**
 * Implements View.OnClickListener so the toolbar views and the jackpot entry image in the header
 * all go through the single onClick dispatcher.
 */
class JackpotFragment : BaseFragment(), View.OnClickListener {

    private var tabAdapter: AwardPoolTabAdapter? = null
    private var itemAdapter: AwardPoolItemAdapter? = null
    /**
     * These views live in the header inflated in initViews, not in the fragment layout, so they
     * are looked up there and stay null until initViews runs.
     */
    private var topRecycler: RecyclerView? = null
    private var ivJackpotEntry: ImageView? = null
    private var ivAvatar: ImageView? = null
    private var ivRankIcon: ImageView? = null
    private var tvEarnings: TextView? = null

    /**
     * Set true when the view is created or marked visible, and false when marked invisible or when
     * the view is destroyed; other code reads it only through isShown.
     */
    private var shown = false
    /**
     * Decided once in onAttach from the host's current tab key. initViews uses it to choose
     * between showing the id group or the game name title, and to pick the wallet background.
     */
    private var isHomeTab = false

    /**
     * Backing lists handed to the adapters by reference, so they are changed in place and the
     * adapters are then notified rather than replaced.
     */
    val tabList = mutableListOf<AwardPoolListBean>()
    val itemList = mutableListOf<AwardPoolItemBean>()

    /**
     * Uses US grouping, so a balance of 1234567 shows as 1,234,567 whatever the device locale is.
     */
    private val coinFormat = NumberFormat.getInstance(Locale.US)!!
    /**
     * Lets onResume skip refreshItems on the first resume, when loadTabs has only just started;
     * later resumes redraw the list.
     */
    private var firstResume = true
    /**
     * Id of the most recent tab whose items were requested. Callbacks for any other id are
     * ignored, so a slow reply for an earlier tab cannot overwrite the current one.
     */
    private var pendingTabId: String? = null

    /**
     * Runs before onCreateView, so isHomeTab is settled before initViews reads it. With a host
     * other than MainActivity, it stays false.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val activity = hostActivity
        if (activity is MainActivity) {
            isHomeTab = activity.currentTabKey == MainTabBean.jackpotFragmentTag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        shown = true
        // Inflated without a parent, so layout attributes on the root of jackpot_fragment are not
        // resolved against the container.
        return inflater.inflate(R.layout.jackpot_fragment, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered on the app context and unregistered in onDestroy rather than onDestroyView,
        // so the receiver stays registered between those two callbacks.
        val filter = IntentFilter().apply {
            addAction("action_update_coin_ui")
            addAction("action_jackpot_buy_ticket_success")
        }
        appContext?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(updateReceiver, filter)
        }

        // initViews must run before loadTabs and loadRanking, because their callbacks write into
        // the adapters and header views it creates.
        initViews()
        loadTabs()
        loadRanking()
    }

    override fun initViews() {
        // Home-tab mode shows group_ids and hides the game name title; otherwise it does the
        // reverse.
        group_ids.visibility = if (isHomeTab) View.VISIBLE else View.GONE
        tv_name.visibility = if (!isHomeTab) View.VISIBLE else View.GONE

        if (isHomeTab) {
            ll_to_wallet.setBackgroundResource(R.drawable.shape_award_pool_yellow_bg)
        } else {
            ll_to_wallet.setBackgroundColor(Color.WHITE)
        }

        // appContext is asserted non-null here, so initViews only works while the fragment is
        // attached.
        tabAdapter = AwardPoolTabAdapter(appContext!!, tabList)
        itemAdapter = AwardPoolItemAdapter(appContext!!, itemList)

        // The header holds the tab strip and ranking views and scrolls with the item list as the
        // adapter's first row, ahead of every itemList entry.
        val headerView = layoutInflater.inflate(R.layout.jackpot_fragment_top, null, false)
        rv_items.layoutManager = LinearLayoutManager(appContext)
        rv_items.adapter = itemAdapter
        itemAdapter?.addHeaderView(headerView)

        topRecycler = headerView.findViewById(R.id.recycler_top)
        ivJackpotEntry = headerView.findViewById(R.id.iv_jackpot_entry)
        ivAvatar = headerView.findViewById(R.id.iv_avatar)
        ivRankIcon = headerView.findViewById(R.id.iv_rank_icon)
        tvEarnings = headerView.findViewById(R.id.tv_earnings)

        topRecycler?.layoutManager = LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false)
        topRecycler?.adapter = tabAdapter

        tabAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val selected = tabAdapter?.getSelectedPosition()
                // The adapter starts on tab 0. Tapping the tab that is already selected
                // does nothing and does not reload. Both the old and new positions are redrawn so
                // the highlight moves.
                if (selected == null || selected != position) {
                    tabAdapter?.setSelectedPosition(position)
                    selected?.let { adapter?.notifyItemChanged(it) }
                    adapter?.notifyItemChanged(position)
                    // loadItemList also sets pendingTabId, so any reply still pending for the
                    // previous tab is discarded.
                    loadItemList(tabList[position].id.toString())
                    // The title comes from the cached game for the tab's gameId; a game missing
                    // from the cache sets null text.
                    val gameName = CacheGame.findGame(tabList[position].gameId)
                    tv_name?.let { it.text = gameName?.nameByCode }
                }
            }
        }

        // position indexes itemList directly. btn_buy goes through the balance check, btn_play
        // opens the game straight away, and the background image opens the pool's own screen by
        // its id.
        itemAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = itemList[position]
                when (view.id) {
                    R.id.btn_buy -> buyTicket(position)
                    R.id.btn_play -> launchGame(item)
                    R.id.iv_bg1 -> AwardPoolGameActivity.start(hostActivity!!, item.id)
                }
            }
        }

        TextFontUtil.applyTypeface(text_home_coin)
        TextFontUtil.applyTypeface(text_home_diamond)
        iv_personal_center.setOnClickListener(this)
        ll_coin.setOnClickListener(this)
        iv_detail.setOnClickListener(this)
        ivJackpotEntry?.setOnClickListener(this)
    }

    /**
     * iv_personal_center delegates to the host's onAction only when the host is MainActivity.
     * ll_coin uses context, so the wallet does not open when that is null.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_personal_center -> (hostActivity as? MainActivity)?.onAction()
            R.id.ll_coin -> {
                val intent = Intent(context, WalletActivity::class.java)
                context?.startActivity(intent)
            }
            R.id.iv_detail -> WebviewActivity.openGamePoolInfo(hostActivity)
            R.id.iv_jackpot_entry -> AwardJakpotActivity.start(hostActivity)
        }
    }

    /**
     * Override of BaseFragment's visibility hook. Becoming visible again, in markVisible, redraws
     * the list, asks the host to refresh its red dot and reloads the balances.
     */
    override fun markInvisible() {
        super.markInvisible()
        LogUtils.logInfo("onInvisible....................")
        shown = false
    }

    override fun markVisible() {
        super.markVisible()
        LogUtils.logInfo("onVisible....................")
        shown = true
        refreshItems()
        syncMainActivity()
        refreshCoins()
    }

    /**
     * Only clears shown; the header view fields and adapters are kept until initViews replaces
     * them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        shown = false
    }

    /**
     * Balances are redrawn on every resume; the avatar is loaded only when the user has a headPic.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.logInfo("onResume....................")
        refreshCoins()
        Ready.instance()?.user?.headPic?.let {
            val url = RequestUrlUtil.getImageUrl(it)
            ImageUtil.loadImage(url, iv_personal_center)
        }
        if (!firstResume) {
            refreshItems()
        }
        firstResume = false
        syncMainActivity()
    }

    /**
     * Redraws all rows from itemList as it stands; it makes no request.
     */
    fun refreshItems() {
        LogUtils.logInfo("itemList................." + itemList.size)
        LogUtils.logInfo("adapter.................." + itemAdapter?.itemCount)
        itemAdapter?.notifyDataSetChanged()
    }

    /**
     * Reads balances from the shared user object, which buyTicket also decrements locally. After a
     * purchase, this shows the deducted amount without a server round trip.
     */
    private fun refreshCoins() {
        text_home_coin?.let {
            it.text = coinFormat.format(Ready.instance()?.user?.coinCount)
        }
        text_home_diamond?.let {
            it.text = coinFormat.format(Ready.instance()?.user?.diamondCount)
        }
    }

    /**
     * Appends the response to tabList. On error or exception nothing changes, so the strip stays
     * empty and no items are requested.
     */
    private fun loadTabs() {
        AwardPoolService.getAwardPoolList(simpleClassName, object : AwardPoolService.OnAwardPoolCallback {
            override fun <T : Any?> onSuccess(data: T, requestCode: String) {
                // The callback is generic, so the payload is cast to the expected list type here.
                val tabs = data as List<AwardPoolListBean>
                tabList.addAll(tabs)
                // The first tab's items are loaded; the adapter already marks tab 0 selected.
                if (tabs.isNotEmpty()) {
                    loadItemList(tabList[0].id.toString())
                    tv_name?.let {
                        val gameName = CacheGame.findGame(tabs[0].gameId)
                        it.text = gameName?.nameByCode
                    }
                }
                // Notified after the first tab's item request has started, so the strip draws the
                // new entries.
                tabAdapter?.notifyDataSetChanged()
            }

            override fun onError(code: Int, requestCode: String) {}
            override fun onException2(requestCode: String) {}
        })
    }

    /**
     * Does nothing when the host is finishing or tabId is null. Otherwise, every outcome for the
     * latest tab rewrites itemList and redraws it.
     */
    private fun loadItemList(tabId: String?) {
        if (hostActivity!!.isFinishing) return
        if (tabId != null) {
            pendingTabId = tabId
            AwardPoolService.getAwardPoolDetail(tabId, simpleClassName, object : AwardPoolService.OnAwardPoolCallback {
                override fun <T : Any?> onSuccess(data: T, requestCode: String) {
                    // Example: select tab 5, then tab 7 before 5 answers. pendingTabId is now 7,
                    // so the reply for 5 returns here and the list keeps tab 7's items.
                    if (tabId != pendingTabId) return
                    // A failed request also clears the list, so the previous tab's items are not
                    // left showing.
                    itemList.clear()
                    val items = data as MutableList<AwardPoolItemBean>
                    // Sorted by the beans' natural order first. The two passes below then split
                    // the result into not-ended followed by ended, keeping the sorted order inside
                    // each group. For a sorted [A ended, B, C ended, D], itemList becomes [B, D,
                    // A, C].
                    Collections.sort(items)
                    // Running pools first, ended ones at the end
                    for (bean in items) {
                        if (!bean.isEnded) {
                            itemList.add(bean)
                        }
                    }
                    for (bean in items) {
                        if (bean.isEnded) {
                            itemList.add(bean)
                        }
                    }
                    refreshItems()
                }

                override fun onError(code: Int, requestCode: String) {
                    if (tabId != pendingTabId) return
                    itemList.clear()
                    refreshItems()
                }
                override fun onException2(requestCode: String) {
                    if (tabId != pendingTabId) return
                    itemList.clear()
                    refreshItems()
                }
            })
        }
    }

    /**
     * Requests the ranking with the fixed arguments "1" and "1". Failures are ignored, so the
     * ranking views keep whatever visibility the header layout gives them.
     */
    private fun loadRanking() {
        AwardPoolService.getAwardPoolRanking("1", "1", simpleClassName, object : HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>() {
            override fun success(t: BaseResponse<AwardPoolGainRankBean>?) {
                bindRanking(t)
            }

            override fun onException(response: ResultResponse?) {}
            override fun onErrorCode(httpCode: Int) {}
        })
    }

    /**
     * Only the first entry of rankingTops is shown; an empty or missing list returns before the
     * views are made visible.
     */
    private fun bindRanking(baseResponse: BaseResponse<AwardPoolGainRankBean>?) {
        val rankings = baseResponse?.dataInfo?.rankingTops
        if (rankings.isNullOrEmpty()) return

        ivAvatar?.visibility = View.VISIBLE
        ivRankIcon?.visibility = View.VISIBLE
        tvEarnings?.visibility = View.VISIBLE

        val ranking = rankings[0]
        ImageUtil.loadImage(RequestUrlUtil.getImageUrl(ranking.avatar), ivAvatar)

        // The amount is the currency symbol followed by the formatted score; for example, "$" and
        // "12.50" give "$12.50". It is inserted into the earnings string and then passed to
        // highlightText as the part to color white.
        val symbol = ExchangeRateUtil.getCurrencySymbol()
        val formatted = ExchangeRateUtil.formatAmount(ranking.score)
        val amount = symbol + formatted
        tvEarnings?.text = Ready.instance()?.applicationContext?.getString(R.string.JackpotHomePage_Earnings, amount)
        tvEarnings?.highlightText(tvEarnings?.text.toString(), amount, R.color.white)
    }

    /**
     * The balance is checked against the cached user before any request, and ticket types other
     * than 0 and 1 skip the check. An insufficient balance opens the dialog and sends nothing.
     */
    private fun buyTicket(position: Int) {
        val item = itemList[position]

        // ticketType 0 pays with coins, 1 with diamonds
        if (item.ticketType == 0) {
            val coins = Ready.instance()?.user?.coinCount!!
            if (coins < item.ticketAmount) {
                showNotEnoughDialog(item)
                return
            }
        }
        if (item.ticketType == 1) {
            val diamonds = Ready.instance()?.user?.diamondCount!!
            if (diamonds < item.ticketAmount) {
                showNotEnoughDialog(item)
                return
            }
        }

        AwardPoolService.postAwardPoolTicket(item.gameId.toString() + "", item.id.toString() + "", simpleClassName, object : AwardPoolService.OnAwardPoolCallback {
            override fun <T : Any?> onSuccess(data: T, requestCode: String) {
                val ticketBean = data as AwardPoolTicketBean
                // Stores the returned ticket id on the bean, so launchGame and the redrawn row use
                // it.
                item.ticketId = ticketBean.ticketId

                val user = Ready.instance()?.user
                if (user != null) {
                    if (item.ticketType == 0) {
                        // Deducts locally: a balance of 100 and a ticketAmount of 30 leave 70. Any
                        // ticket type other than 0 is taken from diamonds.
                        user.coinCount = user.coinCount - item.ticketAmount
                    } else {
                        user.diamondCount = user.diamondCount - item.ticketAmount
                    }
                }

                // A pool whose startTime is still in the future is only reserved; otherwise the
                // game is launched at once.
                if (System.currentTimeMillis() < item.startTime) {
                    ToastUtil.showToast(R.string.JackpotGamePage_SucessfullReserved)
                } else {
                    launchGame(item)
                }
                // +1 skips the header view
                itemAdapter?.notifyItemChanged(position + 1, "1")
            }

            override fun onError(code: Int, requestCode: String) {
                // Each listed code maps to a toast, and the first two share the same message. Any
                // other code shows nothing.
                when (code) {
                    33000001 -> ToastUtil.showToast(R.string.JackpotHomePage_End)
                    33000002 -> ToastUtil.showToast(R.string.JackpotHomePage_End)
                    33000003 -> ToastUtil.showToast(R.string.JackpotGamePage_AlreadyBuy)
                    33000004 -> ToastUtil.showToast(R.string.JackpotGamePage_NumberOfPeopleFulled)
                    33000005 -> ToastUtil.showToast(R.string.JackpotGamePage_NotInTime)
                }
            }

            override fun onException2(requestCode: String) {}
        })
    }

    /**
     * A coin shortage points to the daily task screen and a diamond shortage to recharge; the same
     * ticketType test picks both the message and the target.
     */
    private fun showNotEnoughDialog(item: AwardPoolItemBean) {
        val message = getString(if (item.ticketType == 0) {
            R.string.GoldForDiamondPage_NotEnoughTips
        } else {
            R.string.JackpotGamePage_DiamondsNoEnough
        })

        val dialog = SimpleDialog.Builder(hostActivity!!)
            .setMessage(message)
            .setNegativeButton(R.string.ChatPage_Cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
            .setPositiveButton(R.string.FortuneGamePage_Ok, DialogInterface.OnClickListener { _, _ ->
                val target = if (item.ticketType == 0) {
                    DailyTaskActivity::class.java
                } else {
                    RechargeActivity::class.java
                }
                startActivity(Intent(hostActivity, target))
            })
            .create(true)
        dialog?.show()
    }

    /**
     * If the game is not already loading, it is loaded through GameLoadDialog and the token is
     * requested once loading finishes; a game missing from the cache stops here. If it is already
     * loading, the token is requested straight away.
     */
    private fun launchGame(item: AwardPoolItemBean) {
        val game = CacheGame.findGame(item.gameId)
        if (!LoadGameTask.isGameLoading(item.gameId)) {
            if (game == null) return
            GameLoadDialog(hostActivity).loadGame(game, Runnable { requestGameToken(item) })
        } else {
            requestGameToken(item)
        }
    }

    /**
     * The game screen opens only when a non-empty token arrives; an empty or null token ends the
     * flow with no message.
     */
    private fun requestGameToken(item: AwardPoolItemBean) {
        RequestGameSingleToken(item.gameId, object : RequestGameSingleToken.OnSingleGameToken {
            override fun onToken(token: String?) {
                if (!TextUtils.isEmpty(token)) {
                    AwardGameActivity.startGameActivity(hostActivity, item.gameId, item.id.toString(), item.ticketId.toString(),
                        item.endTime, token!!, item.ticketType)
                }
            }
        })
    }

    /**
     * Pairs with the receiver registration in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        appContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(updateReceiver) }
    }

    /**
     * Posts the notify to the tab strip's message queue, so it runs after the current UI work. It
     * does nothing before initViews has set topRecycler.
     */
    fun refreshTabs() {
        if (topRecycler != null) {
            topRecycler!!.post { tabAdapter?.notifyDataSetChanged() }
        }
    }

    fun syncMainActivity() {
        val activity = hostActivity
        if (activity is MainActivity) {
            activity.refreshRedDot()
        }
    }

    /**
     * Reads the host's hasRedDot flag; the ?. call on iv_red_dot means nothing happens when that
     * view is gone.
     */
    fun updateRedDot() {
        val activity = hostActivity
        if (activity is MainActivity) {
            iv_red_dot?.visibility = if (activity.hasRedDot) View.VISIBLE else View.GONE
        }
    }

    /**
     * Handles the two actions registered in onViewCreated: the coin action only reloads balances,
     * while the purchase action updates one bean's ticket.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_update_coin_ui" -> refreshCoins()
                "action_jackpot_buy_ticket_success" -> {
                    if (intent != null) {
                        // The "id" extra is compared with the bean's id, not its gameId. A missing
                        // extra reads as 0, and if no bean matches, nothing changes.
                        val gameId = intent.getIntExtra("id", 0)
                        val ticketId = intent.getIntExtra("ticket", 0)
                        itemList.find { it.id == gameId }?.let {
                            it.ticketId = ticketId
                            itemAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * These getters expose the header ranking views, which are null before initViews.
     */
    fun getAvatarView(): ImageView? = ivAvatar
    fun getRankView(): ImageView? = ivRankIcon
    fun getEarningsView(): TextView? = tvEarnings
    fun isShown(): Boolean = shown
}
