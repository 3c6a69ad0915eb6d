package com.evmevex.ready.home.ui

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Debug
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sysadex.log.FLog
import com.sysadex.log.bean.LogEntityNew
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.InputPopupWindow
import com.evmevex.ready.base.ReadyService
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.requets.RequestBalannce
import com.evmevex.ready.base.requets.RequestGameList
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.base.utils.ReadySoundPool
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.ScrollFrameLayout
import com.evmevex.ready.doings.DoingsActivity
import com.evmevex.ready.doings.message.MessageDoings
import com.evmevex.ready.extension.playSvga
import com.evmevex.ready.home.MainDialogAndDotManager
import com.evmevex.ready.home.listen.OnAnimatorEndListener
import com.evmevex.ready.home.service.MainRongMessageReceiver
import com.evmevex.ready.home.uibean.MainTabBean
import com.evmevex.ready.home.viewmodel.ModelConversationList
import com.evmevex.ready.jsonbean.DoingsListBean
import com.evmevex.ready.message.search.ui.AddFriendsActivity
import com.evmevex.ready.message.ui.MessageFragment
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rank.ui.RankActivity
import com.evmevex.ready.rank.ui.RankFragment
import com.evmevex.ready.recharge.remedy.RechargeRemedyConfig
import com.evmevex.ready.recharge.remedy.RechargeRemedyManager
import com.evmevex.ready.screenshot.ScreenShotListener
import com.evmevex.ready.slide.SettingActivity
import com.evmevex.ready.store.StoreWebViewActivity
import com.evmevex.ready.wallet.message.MessageTask
import com.evmevex.ready.wallet.service.WalletService
import com.evmevex.ready.wallet.ui.DailyTaskActivity
import com.evmevex.ready.wallet.ui.WalletActivity
import com.evmevex.ready.web.invitation.InvitationWebViewActivity
import com.opensource.svgaplayer.SVGAImageView

import io.rong.imlib.model.Message

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Hosts the four main tabs as fragments that are shown and hidden rather than replaced, plus the
 * side drawer and the task and event red dots. It listens for local broadcasts and for two message
 * types from the Rong dispatcher.
 */
class MainActivity:BaseActivity(),View.OnClickListener,
        RongMessagedispatcher.OnRecevieRongMessage,MainDialogAndDotManager.OnRedDotListener,
        HomeFragment.OnActivityCallBack,HomeFragment.UpdateDataListener{
    /**
     * Holds the message badge. Its extra count is the total unread count from the conversation
     * list.
     */
    internal val redDotManager = RedDotManager()

    private var rongMessageReceiver:MainRongMessageReceiver ?= null
    private var conversationModel:ModelConversationList ?= null

    private var messageFragment : MessageFragment ?= null
    private var homeFragment : HomeFragment ?= null
    private var jackpotFragment : JackpotFragment ?= null
    private var rankFragment : RankFragment ?= null
    private var transaction : FragmentTransaction ?= null
    private var fragmentManager : FragmentManager ?= null
    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private var lastBackPressTime = 0L
    private var doingsList:ArrayList<DoingsListBean> ?= null
    var hasRedDot = false
        private set
    private var showAnimator:ObjectAnimator ? = null
    private var hideAnimator:ObjectAnimator ? = null
    /**
     * mainTabShown and mainTabHidden are both false while the tab bar animates. showMainTab and
     * hideMainTab each act only from the fully settled opposite state, so calls made during an
     * animation are ignored.
     */
    private var mainTabShown = true
    private var mainTabHidden = false

    /**
     * The LinkedHashMap keeps insertion order, and initTabs relies on it to give each tab its slot
     * in tabsList.
     */
    private val tabMap = LinkedHashMap<String,MainTabBean>()
    private val tabsList = ArrayList<MainTabBean>()
    /**
     * The position in tabsList of the tab on screen. -1 means no tab has been shown yet, and
     * hideCurrentFragment checks for it.
     */
    private var currentTab = -1
    var currentTabKey:String = MainTabBean.homeFragmentTag
        private set

    private val screenShotListener = ScreenShotListener()
    private var signedIn = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus){
            LogUtils.logInfo("")
        }
    }

    /**
     * The order matters here. initTabs needs the layout from setContentView, and initViews calls
     * switchTab(tabsList[0]), so tabsList must be filled first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        fragmentManager = supportFragmentManager
        initMessageDot()
        initTabs()
        initViews()
        loadGameList()
        registerReceivers()
        initRechargeRemedy()
        MainDialogAndDotManager(this,firstLaunch,this)
        FLog.startCheck()
        reportOpenApp()
        initDrawerListener()


        //注册截屏监测
        if(checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            screenShotListener.registerObserver()
            LogUtils.logInfo("has permission")
        }else{
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),1212)
        }

        RequestBalannce()

        val ready = Ready.getInstance()
        // The sound pool is built on a worker thread, and only when none exists yet.
        if (ready?.soundPool == null){
            ThreadUtil.execute(ReadySoundPool())
        }
    }

    fun loadGameList(){
        // Both callbacks refresh the visible fragments, so the list is redrawn at the start of
        // loading and again when it ends.
        RequestGameList(this, object: RequestGameList.OnLoadGameCallBack{
            override fun onLoadFinish() {
                LogUtils.logInfo("onCacheGameSuccess..............")
                refreshFragments()
            }

            override fun onLoadStart() {
                LogUtils.logInfo("onGetGameListSuccess..............")
                refreshFragments()
            }
        })
    }

    /**
     * Only a fragment currently on screen is refreshed.
     */
    private fun refreshFragments(){
        if (homeFragment != null && homeFragment?.isVisible2()!!){
            homeFragment?.refreshGameList()
        }

        if (jackpotFragment != null && jackpotFragment?.isShown()!!){
            jackpotFragment?.refreshItems()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        Debug.stopMethodTracing()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if(requestCode == 1212){
            // grantResults is empty when the permission request is interrupted.
            if(grantResults.isEmpty())return
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                LogUtils.logInfo("request permission")
                screenShotListener.registerObserver()
            }
        }

    }

    private fun registerReceivers(){
        val filter = IntentFilter()
        filter.addAction("action_rec_add_friend")
        filter.addAction("action_delete_friend")
        filter.addAction("action_delete_conversation")
        filter.addAction("action_system_message")
        filter.addAction("action_push_to_message")
        filter.addAction("action_task_clear")
        filter.addAction("action_push_to_rank")
        filter.addAction("action_push_to_game_list")
        filter.addAction("action_doings_to_main")
        // Registered on the application context's LocalBroadcastManager. onDestroy must unregister
        // through the same instance.
        LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(actionReceiver,filter)

        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:TaskStateUpdate",this)
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:ActivityTaskComplete",this)
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        // The extra is removed so that this switch happens once per push intent, not on every
        // resume. tabsList[2] is always the rank tab, because rank is the third key put into
        // tabMap in both groupCode branches.
        if (intent.getBooleanExtra("push",false)){
            intent.removeExtra("push")
            switchTab(tabsList[2])
        }
    }

    private fun initMessageDot(){
        redDotManager.setPrimaryBadge(findViewById(R.id.tv_message_dot))
        redDotManager.refreshBadge()
        conversationModel = ViewModelProviders.of(this).get(ModelConversationList::class.java)
        rongMessageReceiver = MainRongMessageReceiver(conversationModel)
        conversationModel?.getConversationsLiveData()?.observe(this, Observer {
            // A null or empty list gives 0, which clears the extra badge count. For example,
            // conversations with 2 and 3 unread give 5.
            var unreadCount = 0
            if(it != null && it.isNotEmpty()){
                for(c in it)unreadCount+=c.unreadMessageCount
            }
            redDotManager.setExtraCount(unreadCount)
        })
    }

    private fun initViews(){
        switchTab(tabsList[0])
        // A transparent scrim leaves the content undimmed while the drawer is open.
        findViewById<DrawerLayout>(R.id.drawerLayout).setScrimColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.tv_my_wallet).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_inviting_friends).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_evaluate).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_feedback).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_setting).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.ll_silde_parent).setOnClickListener(this)
        findViewById<ImageView>(R.id.cl_drawer_personal).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_daily_task).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_shop).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_event).setOnClickListener(this)
        applyLayoutDirection(false,findViewById<ImageView>(R.id.tv_my_wallet))
        applyLayoutDirection(false,findViewById<ImageView>(R.id.tv_inviting_friends))
        applyLayoutDirection(false,findViewById<ImageView>(R.id.tv_evaluate))
        applyLayoutDirection(false,findViewById<ImageView>(R.id.tv_feedback))
        applyLayoutDirection(false,findViewById<ImageView>(R.id.tv_setting))

        findViewById<ImageView>(R.id.fl_main_tab_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.fl_main_tab_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.fl_main_tab_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.fl_main_tab_4).setOnClickListener(this)
        TextFontUtil.applyTypeface(findViewById(R.id.tv_user_id))

        // Scrolling up slides the tab bar away, and scrolling down brings it back.
        findViewById<ScrollFrameLayout>(R.id.fl_container).setOnScrollListener(object :ScrollFrameLayout.onScrollListener{
            override fun onScrollUp() {
                LogUtils.logInfo("up...........")
                hideMainTab()
            }

            override fun onScrollDown() {
                LogUtils.logInfo("down...........")
                showMainTab()
            }

        })
    }

    /**
     * Called once, from onCreate. It appends to tabsList without clearing it. With groupCode "A"
     * the game list is slot 0 and the jackpot is slot 1; otherwise the two swap. Rank is always 2
     * and message is always 3.
     */
    fun initTabs(){
        //groupCode为"A"时默认首页的fragment为游戏列表，否则默认首页fragment为奖池列表
        if (Ready.getInstance()?.groupCode == "A") {
            currentTabKey = MainTabBean.homeFragmentTag
            tabMap[MainTabBean.homeFragmentTag] =
                    MainTabBean(R.drawable.icon_home_tab_game,"home_tab_game.svga",MainTabBean.homeFragmentTag,0)
            tabMap[MainTabBean.jackpotFragmentTag] =
                    MainTabBean(R.drawable.icon_home_tab_pay,"home_tab_jackpot.svga",MainTabBean.jackpotFragmentTag,1)
        }else{
            currentTabKey = MainTabBean.jackpotFragmentTag
            tabMap[MainTabBean.jackpotFragmentTag] =
                    MainTabBean(R.drawable.icon_home_tab_pay,"home_tab_jackpot.svga",MainTabBean.jackpotFragmentTag,0)
            tabMap[MainTabBean.homeFragmentTag] =
                    MainTabBean(R.drawable.icon_home_tab_game,"home_tab_game.svga",MainTabBean.homeFragmentTag,1)
        }
        tabMap[MainTabBean.rankFragmentTag] =
                MainTabBean(R.drawable.icon_home_tab_rank,"home_tab_rank.svga",MainTabBean.rankFragmentTag,2)
        tabMap[MainTabBean.messageFragmentTag] =
                MainTabBean(R.drawable.icon_home_tab_message,"home_tab_message.svga",MainTabBean.messageFragmentTag,3)

        // tabsList takes tabMap's insertion order, so tabsList[i] matches main_rb_(i+1) and
        // fl_main_tab_(i+1).
        for (bean in tabMap.values){
            tabsList.add(bean)
        }

        findViewById<ImageView>(R.id.main_rb_1).setBackgroundResource(tabsList[0].tabType)
        findViewById<ImageView>(R.id.main_rb_2).setBackgroundResource(tabsList[1].tabType)
        findViewById<ImageView>(R.id.main_rb_3).setBackgroundResource(tabsList[2].tabType)
        findViewById<ImageView>(R.id.main_rb_4).setBackgroundResource(tabsList[3].tabType)
    }

    private fun refreshUserInfo(){
        findViewById<TextView>(R.id.tv_user_name).text = Ready.getInstance()?.user?.nickName
        findViewById<TextView>(R.id.tv_country).text = Ready.getInstance()?.user?.country
        if (Ready.getInstance()?.user?.headPic != null){
            ImageUtil.displayCircleWhiteStroke(RequestUrlUtil.getImageUrl(Ready.getInstance()?.user?.headPic),
                    findViewById(R.id.iv_icon))
        }
        // If userId is null, toString() gives the text "null" here rather than throwing.
        findViewById<TextView>(R.id.tv_user_id).text = getString(R.string.user_id,Ready.getInstance()?.user?.userId.toString())

        //国旗
        val flag = Ready.getInstance()?.user?.flag
        // The flag image is loaded only when the flag is neither null nor empty.
        if(!TextUtils.isEmpty(flag)){
            ImageUtil.displayCenterCrop(Ready.getInstance()?.user?.flag!!, findViewById(R.id.img_user_country_flag))
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.fl_main_tab_1 ->switchTab(tabsList[0])
            R.id.fl_main_tab_2 ->switchTab(tabsList[1])
            R.id.fl_main_tab_3 ->switchTab(tabsList[2])
            R.id.fl_main_tab_4 ->switchTab(tabsList[3])
            R.id.tv_my_wallet ->{
                startActivity(Intent(this, WalletActivity::class.java))
                closeDrawerDelayed()
            }
            R.id.tv_inviting_friends ->{
                InvitationWebViewActivity.start(this)
                closeDrawerDelayed()
            }
            R.id.tv_evaluate ->{
                openPlayStore()
                closeDrawerDelayed()
            }
            R.id.tv_feedback ->{
                val popup = InputPopupWindow(this,getString(R.string.FeedBackPage_Feedback),
                        getString(R.string.FeedBackPage_Tips),280,object :InputPopupWindow.OnConfirmClickListener
                        {
                            override fun onConfirm(content: String) {
                                WalletService().submitFeedback(content,object : WalletService.OnWalletCallback{
                                    override fun <T : Any?> onSuccess(data: T, requestCode: Int) {

                                    }

                                    override fun onError(code: Int, requestCode: Int) {

                                    }

                                    override fun onRequestException(requestCode: Int) {

                                    }

                                })
                            }
                        })
                popup.show()
                closeDrawerDelayed()
            }
            R.id.tv_setting ->{
                SettingActivity.start(this)
                closeDrawerDelayed()
            }
            R.id.cl_drawer_personal ->{
                PersonalInfoActivity.start(this,Ready.getInstance()?.user?.userId)
                closeDrawerDelayed()
            }
            R.id.iv_daily_task ->{
                val intent = Intent(this, DailyTaskActivity::class.java)
                intent.putExtra("is_sign_in",signedIn)
                startActivity(intent)
                closeDrawerDelayed()
            }
            R.id.iv_shop ->{
                StoreWebViewActivity.start(this)
                closeDrawerDelayed()
            }
            R.id.iv_event ->{
                DoingsActivity.launch(this)
                closeDrawerDelayed()
            }
        }
    }

    /**
     * The drawer closes 800 ms after the click instead of at once, so it stays open while the
     * started screen comes up.
     */
    private fun closeDrawerDelayed(){
        findViewById<DrawerLayout>(R.id.drawerLayout)?.postDelayed({
            findViewById<DrawerLayout>(R.id.drawerLayout)?.closeDrawers()
        },800)
    }

    /**
     * The market: URI is tried first, then the web page for the same package. resolveActivity is
     * checked before each start to avoid ActivityNotFoundException. If neither resolves, nothing
     * happens.
     */
    private fun openPlayStore(){
        var intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=$packageName"))
        if(intent.resolveActivity(packageManager) != null){
            startActivity(intent)
        }else{
            intent = intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            if (intent.resolveActivity(packageManager) != null){
                startActivity(intent)
            }
        }
    }

    override fun onAction() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawerLayout?.openDrawer(Gravity.LEFT)
    }

    private val actionReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            when{
                "action_rec_add_friend" == intent?.action ->{//收到好友请求
                    //如果当前页面为添加好友页面，不需要给红点
                    val currentActivity = Ready.getInstance()?.activityStack?.currentActivity?.get()
                    if(currentActivity !is AddFriendsActivity){
                        redDotManager.refreshBadge()
                    }
                }
                "action_delete_friend" == intent?.action ->{
                    conversationModel?.loadConversations()
                }
                "action_delete_conversation" == intent?.action ->{
                    conversationModel?.loadConversations()
                }
                "action_system_message" == intent?.action ->{
                    conversationModel?.loadConversations()
                }
                "action_push_to_message" == intent?.action ->{
                    // The !! lookups below cannot fail, because initTabs always inserts all four
                    // keys.
                    switchTab(tabMap[MainTabBean.messageFragmentTag]!!)
                }
                "action_task_clear" == intent?.action ->{
                    // When signed in, the task dot shows only if task_count is nonzero. When not
                    // signed in, it always shows. A missing extra counts as signed in with 0
                    // tasks, which hides the dot.
                    val count = intent.getIntExtra("task_count",0)
                    signedIn = intent.getBooleanExtra("is_sign_in",true)
                    if (signedIn){
                        setTaskDot2(if (count == 0) false else true)
                    }else{
                        setTaskDot2(true)
                    }
                    PreferenceHelper.putBoolean(this@MainActivity,"is_sing_in",signedIn)
                }
                "action_push_to_rank" == intent?.action ->{
                    RankActivity.start(this@MainActivity)
                }
                "action_push_to_game_list" == intent?.action ->{
                    switchTab(tabMap[MainTabBean.homeFragmentTag]!!)

                }
                "action_doings_to_main" == intent?.action ->{
                    switchTab(tabMap[MainTabBean.homeFragmentTag]!!)
                }
            }
        }

    }

    override fun onDestroy() {
        // Unregisters the Rong receiver before super.onDestroy. Each listener is unregistered
        // under the same key it was registered with.
        rongMessageReceiver?.unregisterListeners()
        super.onDestroy()

        LocalBroadcastManager.getInstance(this.applicationContext).unregisterReceiver(actionReceiver)
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:TaskStateUpdate",this)
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:ActivityTaskComplete",this)
        Log.e("MainActivity","onDestroy")
        //取消存活策略
        Ready.getInstance()?.keepAlive?.cancelLoginAlive()

        FLog.stopCheck()
        screenShotListener.unregisterObserver()

        Ready.getInstance()?.soundPool?.release()
    }

    fun setMainTabShown(mainTabShown:Boolean){
        this.mainTabShown = mainTabShown
    }

    fun setMainTabHidden(mainTabHidden:Boolean){
        this.mainTabHidden = mainTabHidden
    }

    fun showMainTab(){
        LogUtils.logInfo("showMainTab............")
        if (mainTabShown || !mainTabHidden) {
            return
        }

        mainTabHidden = false
        if(showAnimator == null){
            // The slide distance is the view's height read on the first call, so the tab bar moves
            // fully below its resting place.
            showAnimator = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.main_shadow),"translationY",
                    findViewById<CardView>(R.id.main_shadow).height.toFloat(),0f)
        }

        showAnimator?.addListener(object :OnAnimatorEndListener(){
            override fun onEnd(animation: Animator?) {
                setMainTabShown(true)
            }

        })
        showAnimator?.duration = 300
        showAnimator?.start()
    }

    fun hideMainTab(){
        LogUtils.logInfo("hideMainTab............")
        if (mainTabHidden || !mainTabShown) {
            return
        }

        mainTabShown = false
        if (hideAnimator == null){
            hideAnimator = ObjectAnimator.ofFloat(findViewById<CardView>(R.id.main_shadow),"translationY",
                    0f,findViewById<CardView>(R.id.main_shadow).height.toFloat())
        }

        hideAnimator?.addListener(object :OnAnimatorEndListener(){
            override fun onEnd(animation: Animator?) {
                setMainTabHidden(true)
            }

        })
        hideAnimator?.duration = 300
        hideAnimator?.start()

    }

    private fun initRechargeRemedy(){
        val remedyUrl = RequestUrlUtil.getUrl("recharge_google_iab")
        val pay = RechargeRemedyConfig.GooglePay(Ready.getInstance()?.user?.userId,remedyUrl,
                Ready.getInstance()?.user?.token)

        val remedyConfig = RechargeRemedyConfig()
        remedyConfig.googlePay = pay
        RechargeRemedyManager.getInstance().setConfig(remedyConfig)

        RechargeRemedyManager.getInstance().init(this.applicationContext)
    }

    /**
     * iconRes is used as the tab's position in tabsList, 0 to 3, and is stored in currentTab. The
     * SVGA plays before the same-tab check, so tapping the current tab replays its animation
     * without touching any fragment.
     */
    private fun switchTab(exchange: MainTabBean){
        playTabSvga(exchange.iconRes)

        if(currentTab == exchange.iconRes)return

        // The transaction must exist before hideCurrentTab, because hideCurrentFragment queues its
        // hide on it. hideCurrentTab must run before currentTab is reassigned, because it reads
        // the old position.
        transaction = fragmentManager?.beginTransaction()
        hideCurrentTab()
        currentTab = exchange.iconRes
        val fragmentName = exchange.fragmentName

        // Each fragment is created and added on its first visit only. Later visits just show it
        // again, so its state is kept.
        if(fragmentName == MainTabBean.homeFragmentTag){
            if(homeFragment == null){
                homeFragment = HomeFragment()
                homeFragment?.setUpdateDataListener(this)
                homeFragment?.setOnActivityCallBack(this)
                transaction?.add(R.id.fl_main_container,homeFragment!!)?.show(homeFragment!!)
            }else{
                transaction?.show(homeFragment!!)
            }
        }else if(fragmentName == MainTabBean.jackpotFragmentTag){
            if(jackpotFragment == null){
                jackpotFragment = JackpotFragment()
                transaction?.add(R.id.fl_main_container,jackpotFragment!!)?.show(jackpotFragment!!)
            }else{
                transaction?.show(jackpotFragment!!)
            }
        }else if(fragmentName == MainTabBean.messageFragmentTag){
            if(messageFragment == null){
                messageFragment = MessageFragment()
                transaction?.add(R.id.fl_main_container,messageFragment!!)?.show(messageFragment!!)
            }else{
                transaction?.show(messageFragment!!)
            }
        }else if(fragmentName == MainTabBean.rankFragmentTag){
            if(rankFragment == null){
                rankFragment = RankFragment()
                transaction?.add(R.id.fl_main_container,rankFragment!!)?.show(rankFragment!!)
            }else{
                transaction?.show(rankFragment!!)
            }
        }
        // commitAllowingStateLoss lets this run after the state has been saved, for example when a
        // broadcast arrives while the activity is stopped.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * tabPos indexes tabsList, so it must be 0 to 3. title holds the SVGA file name set in
     * initTabs.
     */
    private fun playTabSvga(tabPos:Int){
        val mainTabBean = tabsList[tabPos]
        when(tabPos){
            0 ->{
                findViewById<SVGAImageView>(R.id.svga_1)?.visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svga_1)?.playSvga(mainTabBean.title)
            }
            1 ->{
                findViewById<SVGAImageView>(R.id.svga_2)?.visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svga_2).playSvga(mainTabBean.title)
            }
            2 ->{
                findViewById<SVGAImageView>(R.id.svga_3)?.visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svga_3)?.playSvga(mainTabBean.title)
            }
            3 ->{
                findViewById<SVGAImageView>(R.id.svga_4)?.visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svga_4)?.playSvga(mainTabBean.title)
            }
        }
    }

    private fun hideCurrentTab(){
        when(currentTab){
            0 ->{
                findViewById<SVGAImageView>(R.id.svga_1).stopAnimation(true)
                findViewById<SVGAImageView>(R.id.svga_1).visibility = View.INVISIBLE
            }
            1 ->{
                findViewById<SVGAImageView>(R.id.svga_2).stopAnimation(true)
                findViewById<SVGAImageView>(R.id.svga_2).visibility = View.INVISIBLE
            }
            2 ->{
                findViewById<SVGAImageView>(R.id.svga_3).stopAnimation(true)
                findViewById<SVGAImageView>(R.id.svga_3).visibility = View.INVISIBLE
            }
            3 ->{
                findViewById<SVGAImageView>(R.id.svga_4).stopAnimation(true)
                findViewById<SVGAImageView>(R.id.svga_4).visibility = View.INVISIBLE
            }
        }
        hideCurrentFragment()
    }

    /**
     * Returns at once before any tab has been shown. Otherwise it only queues a hide on the open
     * transaction, and switchTab commits it.
     */
    fun hideCurrentFragment(){
        if (currentTab == -1)return;
        val cTab = tabsList[currentTab]
        if(cTab.fragmentName == MainTabBean.homeFragmentTag){
            if(homeFragment != null){
                transaction?.hide(homeFragment!!)
            }
        }else if(cTab.fragmentName == MainTabBean.jackpotFragmentTag){
            if(jackpotFragment != null){
                transaction?.hide(jackpotFragment!!)
            }
        }else if(cTab.fragmentName == MainTabBean.messageFragmentTag){
            if(messageFragment != null){
                transaction?.hide(messageFragment!!)
            }
        }else if(cTab.fragmentName == MainTabBean.rankFragmentTag){
            if(rankFragment != null){
                transaction?.hide(rankFragment!!)
            }
        }
    }

    /**
     * While not signed in, the task dot is forced on whatever show says.
     */
    override fun setTaskDot(show: Boolean) {
        if(signedIn){
            setTaskDot2(show)
        }else{
            setTaskDot2(true)
        }
    }

    override fun setSignInDot(signIn: Boolean) {
        signedIn = signIn
        PreferenceHelper.putBoolean(this,"is_sing_in",signIn)
        // The dot is shown exactly while the user is not signed in.
        setTaskDot2(!signIn)
    }

    override fun setDoingsList(doingsList: ArrayList<DoingsListBean>) {
        this.doingsList = doingsList
        refreshEventDot()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode){
            101 -> RequestBalannce()
            102 ->{
                // The returned list replaces the contents of doingsList in place. If doingsList is
                // still null, the list is dropped.
                val list = data?.getParcelableArrayListExtra<DoingsListBean>("doings_list")
                if (list != null) {
                    doingsList?.clear()
                    doingsList?.addAll(list)
                    refreshEventDot()
                }
            }
        }
    }

    override fun onReceiveMessage(msg: Message) {
        if("READY:TaskStateUpdate" == msg.objectName){
            // The task dot turns on for any update except one whose msgBean type is 2. A null
            // msgBean also turns it on.
            if((msg.content as MessageTask).msgBean == null || (msg.content as MessageTask).msgBean.type != 2){
                setTaskDot2(true)
            }
        }else if("READY:ActivityTaskComplete" == msg.objectName){
            if (doingsList != null){
                val doings = msg.content as MessageDoings
                doingsList?.forEach {
                    // activityId is compared as a string, so the numeric id is converted first. A
                    // matching entry is marked unread, which makes refreshEventDot show the dot.
                    if(it.activityId == doings.activityId.toString()){
                        it.setUnReadInfo(1)
                    }
                }

                refreshEventDot()
            }
        }
    }

    private fun reportOpenApp(){
        //上传打开应用统计日志
        val jo = JSONObject()
        jo["userId"] = Ready.getInstance()?.user?.userId.toString()
        val log = LogEntityNew()
        log.time = System.currentTimeMillis()
        log.content = jo.toJSONString()
        log.type = "DataSta_Open_app"
        // The single serialized entry is wrapped in brackets, so the batch upload receives a
        // one-element array.
        val logs = "[" + JSON.toJSONString(log) + "]"
        ReadyService().uploadBatchLog(logs, object : ReadyService.OnBatchUploadLogListener{
            override fun onUploadSuccess() {
                DataPointNew.reportAppOpenState(true)
            }

            override fun onUploadFailed() {
                DataPointNew.reportAppOpenState(false)
            }
        })
    }

    private fun initDrawerListener(){
        findViewById<DrawerLayout>(R.id.drawerLayout)?.addDrawerListener(object : DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerClosed(drawerView: View) {
                findViewById<RelativeLayout>(R.id.rl_complete_guide)?.visibility = View.INVISIBLE
            }

            override fun onDrawerOpened(drawerView: View) {
                val birthday = Ready.getInstance()?.user?.birthday
                val gender = Ready.getInstance()?.user?.gender
                // The guide appears only when birthday or gender equals 0. A null value is not 0,
                // so with no user loaded the guide stays hidden.
                if (birthday != 0L && gender != 0){
                    return
                }
                findViewById<RelativeLayout>(R.id.rl_complete_guide)?.visibility = View.VISIBLE

                // Grows from nothing to 110% in 200 ms. The pivot is 20% across the view and at
                // its top edge.
                val scaleAnimation = ScaleAnimation(0f,1.1f,0f,1.1f,Animation.RELATIVE_TO_SELF,0.2f,
                        Animation.RELATIVE_TO_SELF,0.0f)
                scaleAnimation.duration = 200
                findViewById<RelativeLayout>(R.id.rl_complete_guide)?.startAnimation(scaleAnimation)
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // repeatCount 0 ignores auto-repeats from a held key. Returning true consumes the press,
        // so super never finishes the activity. For example, a press at 0 ms shows the toast and a
        // press at 1500 ms finishes. A press at 2500 ms would show the toast again and restart the
        // window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0){
            val pressTime = System.currentTimeMillis()
            if (pressTime - lastBackPressTime > 2000){
                ToastUtil.showToast(R.string.AllPage_BackAgainQuit)
                lastBackPressTime = System.currentTimeMillis()
            }else{
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The event dot shows if any entry has checked == 0 or unReadInfo == 1. A null list hides it.
     */
    fun refreshEventDot(){
        if (doingsList == null){
            findViewById<ImageView>(R.id.iv_event_dot)?.visibility = View.GONE
            refreshRedDot()
            return
        }

        var found = false
        for(t in doingsList!!){
            if(t.checked == 0 || t.unReadInfo == 1){
                found = true
                break
            }
        }

        findViewById<ImageView>(R.id.iv_event_dot)?.visibility = if (found) View.VISIBLE else View.GONE
        refreshRedDot()
    }

    private fun setTaskDot2(show:Boolean){
        // The value is also written to the "task_dot" preference.
        PreferenceHelper.putBoolean(this,"task_dot",show)
        findViewById<ImageView>(R.id.iv_task_dot)?.visibility = if (show) View.VISIBLE else View.GONE
        refreshRedDot()
    }

    /**
     * hasRedDot is read from the two dot views' visibility, so callers must set those visibilities
     * before calling this. Only fragments currently on screen are told to update.
     */
    fun refreshRedDot(){
        hasRedDot =  if(findViewById<ImageView>(R.id.iv_task_dot)?.visibility == View.VISIBLE) true
                    else findViewById<ImageView>(R.id.iv_event_dot)?.visibility == View.VISIBLE

        if (homeFragment != null && homeFragment?.isVisible2()!!){
            homeFragment?.updateRedDot()
        }
        if (jackpotFragment != null && jackpotFragment?.isShown()!!){
            jackpotFragment?.updateRedDot()
        }
    }

    companion object {
        /**
         * Held in the companion, so the value outlives any one activity instance. start sets it
         * before launching, so onCreate passes the new value to MainDialogAndDotManager.
         */
        private var firstLaunch = true
        fun start(context:Activity?,isFirstLaunch : Boolean){
            setFirstLaunch(isFirstLaunch)
            val intent = Intent(context,MainActivity::class.java)
            context?.startActivity(intent)
        }

        fun setFirstLaunch(first : Boolean){
            firstLaunch = first
        }
    }
}
