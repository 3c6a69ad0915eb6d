/*
 * Shows one award-pool task. It reads a task id from the launching intent, asks AwardPoolService
 * for the task detail, and when onSuccess delivers it, copies the times, award and ticket values
 * into fields and builds the award and ranking pager. Those fields drive everything after:
 * setupViewPager picks a before-start, running or ended state from startTime and endTime, and each
 * countdown hands over to the next when it completes. A play click fetches a game token first when
 * the task has started, then either buys a ticket or launches AwardGameActivity. Purchase results
 * return through onSuccess and onError, matched by request code.
 */
package com.evmevex.ready.awardpool

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.fragment.PoolRankFragment
import com.evmevex.ready.awardpool.fragment.PoolRewardFragment
import com.evmevex.ready.awardpool.service.AwardPoolService
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.SimpleDialog
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.requets.RequestGameSingleToken
import com.evmevex.ready.base.utils.CountdownTextView
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.widget.MarqueeTextView
import com.evmevex.ready.base.widget.tabLayout.DachshundTabLayout
import com.evmevex.ready.extension.bindTo
import com.evmevex.ready.extension.loadImage
import com.evmevex.ready.game.GameLoadDialog
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.home.adapter.ViewPagerAdapter
import com.evmevex.ready.jsonbean.AwardPoolTaskDetailBean
import com.evmevex.ready.jsonbean.AwardPoolTicketBean
import com.evmevex.ready.localpush.NotificationUtil
import com.evmevex.ready.localpush.NotifyObject
import com.evmevex.ready.rank.ui.AwardPoolRankActivity
import com.evmevex.ready.recharge.ui.RechargeActivity
import com.evmevex.ready.wallet.ui.DailyTaskActivity

class AwardPoolGameActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, AwardPoolService.OnAwardPoolCallback {

    /**
     * Set in setupViewPager; setupTabs and updateTabStyle read titles and tabs through it, so they
     * must not run before the detail has been bound.
     */
    lateinit var pagerAdapter: ViewPagerAdapter

    /**
     * Both are epoch milliseconds copied from the task detail and stay 0 until bindTaskDetail
     * runs, which onResume relies on to skip restoring a countdown.
     */
    private var endTime: Long = 0
    private var startTime: Long = 0

    /**
     * Recomputed on every play click; playOrBuyTicket and the purchase callback use the value from
     * the latest click.
     */
    private var started = false

    /**
     * Filled by requestGameToken; it is non-null whenever started is true at launch, because that
     * path always fetches a token before calling playOrBuyTicket.
     */
    var gameToken: String? = null

    /**
     * Milliseconds left on whichever countdown is currently shown.
     */
    var remainingTime: Long = 0

    private var marqueeTextView: MarqueeTextView? = null

    /**
     * -1 marks a value not yet loaded; for ticketId it also means the user holds no ticket, which
     * decides between buying and playing.
     */
    private var taskId = -1
    private var awardAmount = -1
    private var awardType = -1
    private var gameId = -1
    private var ticketType = -1
    private var ticketAmount = -1
    private var ticketId = -1

    /**
     * Fades the top info block as the app bar collapses: with a totalScrollRange of 300 and an
     * offset of -150 the alpha is 1 - 150/300 = 0.5, reaching 0 when fully collapsed.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val absOffSet = Math.abs(verticalOffset)
        appBarLayout ?: return
        val alpha = 1 - absOffSet.toFloat() / appBarLayout.totalScrollRange
        val rlAwardInfo = findViewById<ConstraintLayout>(R.id.cl_top)
        rlAwardInfo.alpha = alpha
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_award_pool_game)
        // The detail is requested before initViews runs; bindTaskDetail fills the views once
        // onSuccess delivers it.
        loadTaskDetail()
        initViews()
    }

    private fun loadTaskDetail() {
        // A launch through start passes the id as an int extra; without it the id is parsed from
        // the string extra "param", and a missing or non-numeric value leaves taskId at -1 with
        // the exception only printed.
        taskId = intent.getIntExtra("award_pool_item_id", -1)
        if (taskId == -1) {
            val poolTaskId = intent.getStringExtra("param")
            try {
                LogUtils.logError("poolTaskId ==" + taskId)
                taskId = poolTaskId.toInt()
                LogUtils.logError("poolTaskId ==" + taskId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        LogUtils.logInfo("活动id:" + taskId)
        // Results return to this activity's onSuccess or onError.
        AwardPoolService.getAwardPoolTaskDetail(taskId.toString(), simpleClassName, this)
    }

    private fun initViews() {
        TextFontUtil.applyFont(findViewById<TextView>(R.id.tv_money))
        TextFontUtil.applyFont(findViewById<TextView>(R.id.tv_award))
        TextFontUtil.applyFont(findViewById<TextView>(R.id.tv_equal))
        TextFontUtil.applyFont(findViewById<TextView>(R.id.tv_time))
        TextFontUtil.applyFont(findViewById<TextView>(R.id.tv_person))
        TextFontUtil.applyFont(findViewById<TextView>(R.id.tv_cost))

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(this)

        findViewById<TextView>(R.id.tv_title).setOnClickListener { finish() }

        // ivPlay is bound to cl_play only if the layout contains it, and its clicks go to
        // onPlayClick.
        val ivPlay = findViewById<ImageView?>(R.id.iv_play)
        if (ivPlay != null) {
            val clPlay = findViewById<ConstraintLayout>(R.id.cl_play)
            ivPlay.bindTo(clPlay)
        }
        findViewById<ImageView?>(R.id.iv_play)?.setOnClickListener {
            onPlayClick()
        }

        // Looked up by a raw resource id and may be null, so every later use goes through safe
        // calls.
        marqueeTextView = findViewById<MarqueeTextView?>(2131296954)

    }

    private fun showAwardIcon(awardType: Int) {
        findViewById<TextView>(R.id.tv_money).visibility = View.GONE
        findViewById<TextView>(R.id.tv_equal).visibility = View.GONE
        // Gold icon for type 0, diamond for any other type; the plain amount replaces the hidden
        // money and equals texts.
        val icon = resources.getDrawable(if (awardType == 0) R.drawable.icon_recharge_gold
        else R.drawable.icon_recharge_diamond)
        // setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to its
        // minimum size first.
        icon.setBounds(0, 0, icon.minimumWidth,
                icon.minimumHeight)
        findViewById<TextView>(R.id.tv_award).setCompoundDrawablesRelative(icon, null, null, null)
        findViewById<TextView>(R.id.tv_award).text = awardAmount.toString()
    }

    private fun setupViewPager(taskDetailBean: AwardPoolTaskDetailBean) {
        val bundle: Bundle = Bundle()
        // Both fragments get the same bundle with the award list and task id; the cast needs
        // awards to be an ArrayList of Parcelable at runtime.
        bundle.putParcelableArrayList("award_list", taskDetailBean.awards as ArrayList<out Parcelable>)
        bundle.putInt("task_id", taskDetailBean.base!!.id)

        rewardFragment.arguments = bundle
        rankFragment.arguments = bundle

        // Adding order sets the page order, reward at 0 and ranking at 1, matching the titles
        // below and the indexes used by setupTabs and updateTabStyle.
        fragments.add(rewardFragment)
        fragments.add(rankFragment)

        findViewById<ViewPager?>(R.id.vp_pager)?.addOnPageChangeListener(this)
        val titles: ArrayList<String> = ArrayList()
        titles.add(Ready.getInstance()?.applicationContext?.getString(R.string.JackpotGamePage_Award)!!)
        titles.add(Ready.getInstance()?.applicationContext?.getString(R.string.JackpotGamePage_RealTimeRanking)!!)
        pagerAdapter = ViewPagerAdapter(
                titles,
                fragments,
                supportFragmentManager
        )
        findViewById<ViewPager?>(R.id.vp_pager)?.adapter = pagerAdapter
        findViewById<DachshundTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager?>(R.id.vp_pager))
        // Must follow setupWithViewPager, which creates the tabs whose custom views setupTabs
        // replaces.
        setupTabs()

        // With startTime 60000 ms ahead the start countdown runs for 60000 ms; once endTime is
        // reached the ended state shows at once; otherwise the end countdown gets endTime minus
        // now.
        if (System.currentTimeMillis() < startTime) {
            // 显示距离开始的倒计时
            remainingTime = startTime - System.currentTimeMillis()
            showCountdownToStart(remainingTime)
        } else if (endTime <= System.currentTimeMillis()) {
            // 已结束
            showEndState()
        } else {
            // 显示距离结束的倒计时
            remainingTime = endTime - System.currentTimeMillis()
            showCountdownToEnd(remainingTime)
        }


        // The price with its gold (type 0) or diamond icon is shown only while no ticket is held;
        // holders see no cost.
        if (ticketId == -1) {
            val icon = resources?.getDrawable(if (ticketType == 0) R.drawable.icon_recharge_gold
            else R.drawable.icon_recharge_diamond)
            if (icon != null) {
                icon.setBounds(0, 0, icon.minimumWidth,
                        icon.minimumHeight)
                findViewById<TextView?>(R.id.tv_cost)?.setCompoundDrawablesRelative(icon, null, null, null)
            }
            findViewById<TextView?>(R.id.tv_cost)?.text = ticketAmount.toString()
        } else {
            findViewById<TextView?>(R.id.tv_cost)?.visibility = View.GONE
        }
        TextFontUtil.applyFont(findViewById<TextView>(R.id.tv_cost))
    }

    /**
     * Property initializers run at construction, so these exist before setupViewPager uses them
     * even though they are declared below it.
     */
    private val fragments: MutableList<Fragment> = ArrayList<Fragment>()
    private var rewardFragment: PoolRewardFragment = PoolRewardFragment()
    private var rankFragment: PoolRankFragment = PoolRankFragment()

    /**
     * Page 0 starts styled as selected (20sp, bold) and page 1 as unselected (16sp, regular);
     * updateTabStyle swaps these when the page changes.
     */
    private fun setupTabs() {
        val view1 = TextView(Ready.getApplication())
        view1.text = pagerAdapter.getPageTitle(0)
        view1.textSize = 20f
        val textPaint = view1.paint
        textPaint.setTypeface(Typeface.DEFAULT_BOLD)
        view1.gravity = Gravity.CENTER
        view1.setTextColor(Ready.getApplication()!!.resources.getColor(R.color.brown_5c4406))

        val view2 = TextView(Ready.getApplication())
        view2.textSize = 16f
        val textPaint2 = view2.paint
        textPaint2.setTypeface(Typeface.DEFAULT)
        view2.gravity = Gravity.CENTER
        view2.setTextColor(Ready.getApplication()!!.resources.getColor(R.color.gray_9D8F6A))
        view2.text = pagerAdapter.getPageTitle(1)
        findViewById<DachshundTabLayout>(R.id.tab_layout).getTabAt(0)?.customView = view1
        findViewById<DachshundTabLayout>(R.id.tab_layout).getTabAt(1)?.customView = view2
    }

    private fun bindTaskDetail(data: AwardPoolTaskDetailBean?) {
        // Any missing part of the detail returns early, leaving the header unset and the pager
        // never built.
        if (data == null || data.base == null || data.awards == null) return
        awardAmount = data.base!!.awardAmount
        awardType = data.base!!.awardType
        gameId = data.base!!.gameId
        ticketId = data.ticketId
        ticketType = data.base!!.ticketType
        ticketAmount = data.base!!.ticketAmount
        endTime = data.base!!.endTime
        startTime = data.base!!.startTime
        // Type 2 shows a currency amount: tv_money gets the symbol plus the formatted awardAmount
        // and tv_award the diamondsToLocalCurrency result; every other type shows the coin or
        // diamond icon with the raw amount.
        when (awardType) {
            2 -> {
                findViewById<TextView?>(R.id.tv_money)?.text = ExchangeRateUtil.getCurrencySymbol() + ExchangeRateUtil.formatAmount(awardAmount.toDouble())
                findViewById<TextView?>(R.id.tv_award)?.text = ExchangeRateUtil.diamondsToLocalCurrency(awardAmount.toLong()).toString()
            }
            else -> {
                showAwardIcon(awardType)
            }
        }
        val ivIcon = findViewById<ImageView?>(R.id.iv_icon)
        if (ivIcon != null) {
            // Icon and title come from the cached game entry; a game missing from CacheGame passes
            // null to both.
            val game = CacheGame.getGame(gameId)
            ivIcon.loadImage(game?.icon)
        }
        val tvTitle = findViewById<TextView?>(R.id.tv_title)
        if (tvTitle != null) {
            val game = CacheGame.getGame(gameId)
            tvTitle.text = game?.getNameByCode()
        }
        val tvTime = findViewById<TextView?>(R.id.tv_time)
        if (tvTime != null) {
            // Shows the window as start-end in HH:mm, for example 20:00-21:00.
            val time1 = DateUtil.formatDate(data.base.startTime, "HH:mm")
            val time2 = DateUtil.formatDate(data.base.endTime, "HH:mm")
            tvTime.text = "${time1}-${time2}"

        }
        val curNum = data.current
        val bottomNum = data.upper

        // Participant count as current over upper, for example 12/50.
        findViewById<TextView?>(R.id.tv_person)?.text = "${curNum}/${bottomNum}"
        // Built last so setupViewPager sees startTime, endTime, ticketId, ticketType and
        // ticketAmount already set.
        setupViewPager(data!!)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        updateTabStyle(position)
    }

    private fun updateTabStyle(position: Int) {
        // The casts assume setupTabs has put TextViews on both tabs; a missing custom view throws
        // here.
        val tab = findViewById<DachshundTabLayout>(R.id.tab_layout).getTabAt(0)?.customView as TextView
        val tab2 = findViewById<DachshundTabLayout>(R.id.tab_layout).getTabAt(1)?.customView as TextView
        // The selected tab gets 20sp bold in the dark color and the other 16sp regular in the
        // light one; any other position changes nothing.
        when (position) {
            0 -> {
                tab.getPaint().isFakeBoldText = true
                tab2.getPaint().isFakeBoldText = false
                tab.paint.setTypeface(Typeface.DEFAULT_BOLD)
                tab2.paint.setTypeface(Typeface.DEFAULT)
                tab.setTextSize(20f)
                tab2.setTextSize(16f)
                tab.setTextColor(Color.parseColor("#5C4406"))
                tab2.setTextColor(Color.parseColor("#9D8F6A"))
            }
            1 -> {
                tab2.getPaint().isFakeBoldText = true
                tab.getPaint().isFakeBoldText = false
                tab2.setTextSize(20f)
                tab2.paint.setTypeface(Typeface.DEFAULT_BOLD)
                tab.paint.setTypeface(Typeface.DEFAULT)
                tab.setTextSize(16f)
                tab2.setTextColor(Color.parseColor("#5C4406"))
                tab.setTextColor(Color.parseColor("#9D8F6A"))
            }
            else -> {
            }
        }
    }

    fun onPlayClick() {
        // started is true from startTime onward; after it a token is fetched first and
        // playOrBuyTicket runs from requestGameToken, before it the click goes straight to
        // reserving.
        started = (System.currentTimeMillis() - startTime >= 0)
        if (started) {
            loadAndStartGame()
        } else {
            //购买或使用门票
            playOrBuyTicket()
        }
    }

    private fun playOrBuyTicket() {
        // Without a ticket the cached balance is checked for coin (type 0) or diamond (type 1)
        // tickets, other types go to the purchase unchecked; 80 coins against a cost of 100 opens
        // the dialog and stops.
        if (ticketId == -1) {
            if (ticketType == 0) {
                val coinCount = Ready.getInstance()?.user?.coinCount!!
                if (coinCount < ticketAmount) {
                    showNotEnoughDialog()
                    return
                }
            }
            if (ticketType == 1) {
                val diamondsCount = Ready.getInstance()?.user?.diamondCount!!
                if (diamondsCount < ticketAmount) {
                    showNotEnoughDialog()
                    return
                }
            }
            LogUtils.logInfo("gameID:" + gameId + "............taskId:" + taskId)
            //尚未购买门票
            AwardPoolService.buyTicket(gameId.toString(), taskId.toString(), simpleClassName, this)
        } else {
            //已经购买门票
            if (!started) {
                ToastUtil.showToast(R.string.JackpotGamePage_SucessfullReserved)
            } else {
                AwardGameActivity.startGameActivity(this, gameId, taskId.toString(), ticketId.toString(), endTime, gameToken!!, ticketType)
            }
        }
    }

    private fun showNotEnoughDialog() {
        // Message and destination follow the ticket currency: type 0 leads to DailyTaskActivity,
        // any other type to RechargeActivity.
        val messageId =
                if (ticketType == 0) R.string.GoldForDiamondPage_NotEnoughTips
                else R.string.JackpotGamePage_DiamondsNoEnough
        SimpleDialog.Builder(this)
                .setMessage(getString(messageId))
                .setNegativeButton(R.string.ChatPage_Cancel, NotEnoughDialogDismissListener)
                .setPositiveButton(R.string.FortuneGamePage_Ok, object : DialogInterface.OnClickListener {
                    @Instrumented
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        VdsAgent.onClick(this, dialog, which)
                        val clzz = if (ticketType == 0) DailyTaskActivity::class.java else RechargeActivity::class.java
                        startActivity(Intent(this@AwardPoolGameActivity, clzz))
                    }
                }).create(true)?.show()
    }

    fun openRankPage() {
        AwardPoolRankActivity.start(this, taskId)
    }

    /**
     * Dispatches on requestCode, and data is cast unchecked to the bean that request returns.
     */
    override fun <T : Any?> onSuccess(data: T, requestCode: String) {
        LogUtils.logInfo(requestCode)
        if (requestCode == "award_pool_task_detail") {
            bindTaskDetail(data as AwardPoolTaskDetailBean)
        } else if (requestCode == "award_pool_buy_ticket") {
            // The ticket id switches later clicks from buying to playing, and the price is taken
            // off the cached balance so the next check sees it: 500 coins minus a ticket of 100
            // leaves 400.
            ticketId = (data as AwardPoolTicketBean).ticketId
            val user = Ready.getInstance()?.user
            if (user != null) {
                if (ticketType == 0) {
                    user.coinCount = user.coinCount!! - ticketAmount
                } else {
                    user!!.diamondCount = user.diamondCount!! - ticketAmount
                }
            }
            findViewById<TextView?>(R.id.tv_cost)?.visibility = View.GONE
            // started comes from the click that led to this purchase; when true a token was
            // fetched before buying, so the game launches right away.
            if (started) {
                AwardGameActivity.startGameActivity(this, gameId, taskId.toString(), ticketId.toString(), endTime, gameToken!!, ticketType)
            } else {
                ToastUtil.showToast(R.string.JackpotGamePage_SucessfullReserved)
                findViewById<ImageView?>(R.id.iv_play_bg)?.setBackgroundResource(R.drawable.bg_award_pool_reservation_alpha)
                scheduleStartNotification()
            }
            //发送购买成功通知
            val intent = Intent("action_jackpot_buy_ticket_success")
            // The local broadcast carries the task id and new ticket id and is sent whether or not
            // the game launched.
            intent.putExtra("id", taskId)
            intent.putExtra("ticket", ticketId)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    /**
     * Only purchase failures show a message, the first two codes both showing the ended text;
     * unlisted codes and other requests only hide loading and log.
     */
    override fun onError(code: Int, requestCode: String) {
        LogUtils.logInfo(requestCode)
        hideLoading()
        if ("award_pool_buy_ticket" == requestCode) {
            when (code) {
                33000001 -> ToastUtil.showToast(R.string.JackpotHomePage_End)
                33000002 -> ToastUtil.showToast(R.string.JackpotHomePage_End)
                33000003 -> ToastUtil.showToast(R.string.JackpotGamePage_AlreadyBuy)
                33000004 -> ToastUtil.showToast(R.string.JackpotGamePage_NumberOfPeopleFulled)
                33000005 -> ToastUtil.showToast(R.string.JackpotGamePage_NotInTime)
            }
        }
    }

    /**
     * Books a reminder at startTime whose activityClass is this activity, with taskId as type and
     * as a string param, the same string form that loadTaskDetail parses from the "param" extra.
     */
    private fun scheduleStartNotification() {
        LogUtils.logInfo("开始倒计时提醒")
        val notifyObject = NotifyObject()
        notifyObject.icon = R.mipmap.app_icon
        notifyObject.title = ""
        notifyObject.noticeTime = startTime
        notifyObject.content = getString(R.string.PushTips_JackpotOrderPush)
        notifyObject.activityClass = AwardPoolGameActivity::class.java
        notifyObject.subText = DateUtil.formatDate(startTime, "HH:mm")
        notifyObject.type = taskId
        notifyObject.param = taskId.toString()
        NotificationUtil.scheduleAlarmNotify(this, notifyObject, taskId)
    }

    /**
     * If the game is installed, the token is requested directly without the dialog. Otherwise a
     * game missing from CacheGame ends the click silently, and the token is requested only after
     * the dialog finishes loading.
     */
    private fun loadAndStartGame() {
        val game = CacheGame.getGame(gameId)
        if (LoadGameTask.isGameInstalled(gameId) && !LoadGameTask.isGameLoading(gameId)) {
            requestGameToken()
        } else {
            game ?: return
            GameLoadDialog(this).loadGame(game, Runnable {
                requestGameToken()
            })
        }
    }

    companion object {
        /**
         * The int extra set here is the first source loadTaskDetail reads.
         */
        fun start(activity: Context, taskId: Int) {
            val intent = Intent(activity, AwardPoolGameActivity::class.java)
            intent.putExtra("award_pool_item_id", taskId)
            activity.startActivity(intent)
        }
    }

    override fun onStop() {
        super.onStop()
        // Scrolling is paused while stopped; onResume restarts it after a 500 ms delay.
        marqueeTextView?.pauseScroll()
    }

    override fun onResume() {
        super.onResume()

        marqueeTextView?.postDelayed({
            marqueeTextView?.resumeScroll()
        }, 500)
        // 检查是否需要恢复倒计时
        if (startTime > 0) {
            if (endTime > 0) {
                val currentTime = System.currentTimeMillis()
                if (startTime <= currentTime && endTime >= currentTime) {

                    remainingTime = endTime - System.currentTimeMillis()
                    findViewById<CountdownTextView>(R.id.ctv_end_time).startCountdown(remainingTime)
                }
            }

            if (endTime > 0) {
                if (System.currentTimeMillis() > endTime) {
                    // 已结束
                    showEndState()
                }
            }
        }
    }

    //开始倒计时
    fun showCountdownToStart(millisUntilFinished: Long) {
        remainingTime = millisUntilFinished

        // The reservation background switches to its alpha variant when a ticket is already held.
        findViewById<ImageView?>(R.id.iv_play_bg)?.setBackgroundResource(R.drawable.bg_award_pool_reservation)
        if (ticketId != -1) {
            findViewById<ImageView?>(R.id.iv_play_bg)?.setBackgroundResource(R.drawable.bg_award_pool_reservation_alpha)
        }
        findViewById<TextView?>(R.id.tv_distance_ends)?.setText("Distance starts")
        findViewById<TextView?>(R.id.tv_play)?.text = getString(R.string.JackpotGamePage_Order)
        val startCountdownView = findViewById<CountdownTextView?>(R.id.ctv_start_time)
        startCountdownView?.visibility = View.VISIBLE
        startCountdownView?.setCountdown(remainingTime)
        startCountdownView?.start()
        // On reaching zero the start countdown hides itself and the end countdown takes over with
        // endTime minus now.
        startCountdownView?.setOnTimeCompleteListener(object : CountdownTextView.OnTimeCompleteListener {
            override fun onTimeComplete() {
                findViewById<CountdownTextView?>(R.id.ctv_start_time)?.visibility = View.GONE
                remainingTime = endTime - System.currentTimeMillis()
                showCountdownToEnd(remainingTime)
            }
        })
    }

    //进行倒计时
    fun showCountdownToEnd(millisUntilFinished: Long) {
        remainingTime = millisUntilFinished

        findViewById<ImageView?>(R.id.iv_play_bg)?.setBackgroundResource(R.drawable.bg_award_pool_start)
        findViewById<TextView?>(R.id.tv_distance_ends)?.setText("Distance ends")
        findViewById<TextView?>(R.id.tv_play)?.text = "Play"
        val endCountdownView = findViewById<CountdownTextView?>(R.id.ctv_end_time)
        endCountdownView?.visibility = View.VISIBLE
        endCountdownView?.setCountdown(remainingTime)
        endCountdownView?.start()
        // When the end countdown finishes, the play and time blocks give way to the ended layout.
        endCountdownView?.setOnTimeCompleteListener(object : CountdownTextView.OnTimeCompleteListener {
            override fun onTimeComplete() {
                findViewById<CountdownTextView?>(R.id.ctv_end_time)?.visibility = View.GONE

                showEndState()
            }
        })
    }

    //  显示结束的状态
    fun showEndState() {
        findViewById<ConstraintLayout>(R.id.cl_play)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_time)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_end)?.visibility = View.VISIBLE
    }

    /**
     * Exceptions reported by the service are only logged.
     */
    override fun onException2(request: String) {
        LogUtils.logInfo(request)
    }

    // 请求token
    private fun requestGameToken() {
        // Loading is hidden on any token reply; a null or empty token ends the click there,
        // otherwise the token is stored and playOrBuyTicket continues.
        showLoading2()
        RequestGameSingleToken(gameId, object : RequestGameSingleToken.OnSingleGameToken {
            override fun onToken(token: String?) {
                hideLoading()
                if (!TextUtils.isEmpty(token)) {
                    gameToken = token
                    playOrBuyTicket()
                }
            }
        })
    }
}
