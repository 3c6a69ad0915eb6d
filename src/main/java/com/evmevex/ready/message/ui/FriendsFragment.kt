/*
 * Shows the signed-in user's friend list in a RecyclerView, topped by a header with a friend count
 * and four share buttons, and keeps that list current. MessageService fetches the list and calls
 * back onFriendsLoaded or onLocalFriendsLoaded. Both callbacks refill the one shared `friends`
 * list in place and hand it to the adapter. Fetches run when the view is created, when the
 * fragment becomes visible, on resume or on a Rong status message while visible, and on local
 * add/delete-friend broadcasts. handleMessage writes online and game-state changes to the friends
 * database and reloads the list from it on the UI thread. A spinner is added in onStart and
 * removed by either load callback.
 */
package com.evmevex.ready.message.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysadex.share.common.Platform
import com.sysadex.share.common.ShareListener
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.ViewPagerBaseFragment
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.dbUtils.FriendsDataBaseUtil
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.ReadyTypefaceSpan
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.game.GameLoadDialog
import com.evmevex.ready.game.LoadGameTask
import com.evmevex.ready.home.paygame.PayGameActivity
import com.evmevex.ready.jsonbean.FrendsBean
import com.evmevex.ready.jsonbean.FrendsListBean
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.message.ShareHelp
import com.evmevex.ready.message.adapter.FrendsListAdapter
import com.evmevex.ready.message.service.MessageService
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.evmevex.ready.rongcloud.messages.receive.MessageGameState
import com.evmevex.ready.rongcloud.messages.receive.MessageOnlineState

import io.rong.imlib.model.Message

class FriendsFragment : ViewPagerBaseFragment(), View.OnClickListener,
    BaseQuickAdapter.OnItemChildClickListener, ShareListener, RongMessagedispatcher.OnRecevieRongMessage, MessageService.OnMessageCallBack {
    /**
     * Created in onViewCreated and null before that, so every use goes through `?.`.
     */
    var friendsAdapter: FrendsListAdapter? = null
        private set
    /**
     * Created in onViewCreated with this fragment as callback. A broadcast that arrives between
     * onCreate and onViewCreated finds it null and fetches nothing.
     */
    var messageService: MessageService? = null
        private set
    /**
     * Built on the first header-button click and reused after that.
     */
    private var shareHelper: ShareHelp? = null
    private var emptyView: View? = null
    private var countView: TextView? = null
    /**
     * Set by onVisible/onInvisible. It gates the refetches in onResume and onReceiveMessage.
     */
    private var visible: Boolean = false
    /**
     * Inflated once and reused. A non-null parent means it is currently shown.
     */
    private var loadingView: View? = null
    /**
     * The adapter's only data list. It is cleared and refilled in place by every load path, and
     * onItemChildClick indexes it by position.
     */
    private val friends = arrayListOf<FrendsBean>()

    /**
     * Registers at construction, before any lifecycle callback, for both object names. The
     * matching unregisters are in onDestroy.
     */
    init {
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:FriendGameStateUpdate", this)
        Ready.getInstance()?.rongMessageDispatcher?.registerListener("READY:OnlineStateUpdate", this)
    }

    /**
     * 更新好友列表
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both actions trigger the same refetch; any other action is ignored.
            if ("action_delete_friend" == intent?.action) {
                messageService?.fetchFriendList()
            }
            if ("action_add_friend" == intent?.action) {
                messageService?.fetchFriendList()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Only the empty view is looked up here. The rest of the setup is in onViewCreated, which
        // needs this.view to be set.
        val v = inflater.inflate(R.layout.fragment_friends, container, false)
        Log.e(logTag, "onCreateView")
        emptyView = v.findViewById(R.id.fl_empty_view)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(logTag, "onViewCreated")
        // The adapter wraps the `friends` list itself, so later in-place changes reach it through
        // setNewData.
        friendsAdapter = FrendsListAdapter(friends)
        /*头部显示的一些提示信息*/
        val headView = View.inflate(mContext, R.layout.fragment_friends_header, null)
        countView = headView.findViewById(R.id.tv_count)
        // Empty placeholder until buildCountText fills in a real count.
        countView?.text = getString(R.string.FriendsListPage_AllFriends, "")
        val promptView = headView.findViewById<TextView>(R.id.tv_prompt)
        promptView?.text = getString(R.string.AddFriendsPage_InvitationGetDiamonds)
        headView.findViewById<TextView>(R.id.rb_facebook).setOnClickListener(this)
        headView.findViewById<TextView>(R.id.rb_whats_app).setOnClickListener(this)
        headView.findViewById<TextView>(R.id.rb_twitter).setOnClickListener(this)
        headView.findViewById<TextView>(R.id.rb_messenger).setOnClickListener(this)
        friendsAdapter?.addHeaderView(headView)
        friendsAdapter?.onItemChildClickListener = this
        val linearLayoutManager = LinearLayoutManager(mActivity)
        // this.view is non-null here because onCreateView has already returned the root.
        this.view?.findViewById<RecyclerView>(R.id.rv_friends_list)?.layoutManager = linearLayoutManager
        this.view?.findViewById<RecyclerView>(R.id.rv_friends_list)?.adapter = friendsAdapter
        messageService = MessageService(mContext!!, this)
        // Returning true consumes the long press without doing anything.
        friendsAdapter?.setOnItemLongClickListener { _, _, _ ->
            true
        }
        messageService?.fetchFriendList()
    }

    /**
     * fragment 可见时刷新数据
     */
    override fun onResume() {
        super.onResume()
        Log.e(logTag, "onResume")
        // Only refetches while visible; onVisible does its own fetch when visibility changes.
        if (visible) {
            messageService?.fetchFriendList()
        }
    }

    override fun onVisible() {
        super.onVisible()
        visible = true
        Log.e(logTag, "可见")
        messageService?.fetchFriendList()
    }

    override fun onInvisible() {
        super.onInvisible()
        visible = false
    }

    /**
     * Pads the count with spaces, inserts it into the localized label, finds it with indexOf, and
     * applies the asset font to just that range. Example: count "12" becomes " 12 " (length 4), so
     * the span covers start to start+4. The typeface is loaded from assets on each call.
     */
    private fun buildCountText(count: String): SpannableString {
        val countString = " $count "
        val allText = getString(R.string.FriendsListPage_AllFriends, countString)
        val start = allText.indexOf(countString)
        val spannableString = SpannableString(allText)
        val typeFace = Typeface.createFromAsset(mContext?.assets, "number.ttf")
        spannableString.setSpan(
            ReadyTypefaceSpan(typeFace),
            start,
            start + countString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override fun onFriendsLoaded(result: FrendsListBean?) {
        // The callback can arrive after the fragment is detached, when getString and resources
        // would throw.
        if (!isAdded) {
            return
        }
        hideLoading()
        Logger.logInfoWithTag(logTag, "onSuccess == $result")
        // A non-empty result hides the empty view, shows the count and replaces the list. Null or
        // empty results fall to the else branch, which shows a count of 0 and the empty view.
        if (result?.users != null && result.users.size > 0) {
            emptyView?.visibility = View.GONE
            countView?.text = buildCountText(result.users.size.toString())
            friends.clear()
            friends.addAll(result.users!!)
            friendsAdapter?.setNewData(friends)
        } else {
            if (result?.users == null || result.users.size == 0) {
                countView?.text = buildCountText("0")
            }
            friends.clear()
            friendsAdapter?.setNewData(friends)
            emptyView?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_text)?.text = resources.getString(R.string.AllPage_NoFriendsYet)
        }
    }

    /**
     * Replaces the list and hides the spinner, but leaves the count text and the empty view as
     * they were. Unlike onFriendsLoaded, it has no isAdded check.
     */
    override fun onLocalFriendsLoaded(frends: List<FrendsBean>) {
        hideLoading()
        Logger.logErrorWithTag("dev_log", "onFailed")
        friends.clear()
        friends.addAll(frends)
        friendsAdapter?.setNewData(friends)
    }

    override fun onStart() {
        super.onStart()
        // The spinner stays until a load callback calls hideLoading. showLoading will not add it
        // twice.
        showLoading()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        Log.e("view == ", "view==$view")
        // The bean is taken straight from `friends` by the adapter-supplied position. rl_item
        // opens the profile, bt_join opens the friend's current game, and bt_invitation opens a
        // chat with panel 0.
        val bean = friends[position]
        when (view?.id) {
            R.id.rl_item -> PersonalInfoActivity.start(mActivity!!, bean.userId)
            R.id.bt_join -> {
                launchGame(CacheGame.getGameById(bean.user.currentGame.gameId))
            }
            R.id.bt_invitation -> {
                ChatActivity.startChatWithPanel(bean.userId, activity, 0)
            }
        }
    }

    /**
     * A null game does nothing. An installed game opens PayGameActivity directly. Otherwise
     * GameLoadDialog gets the game and a Runnable that opens the same activity.
     */
    private fun launchGame(game: Game?) {
        // 未安装 进行下载
        if (game == null) return
        if (LoadGameTask.isGameInstalled(game?.gameId!!)) {
            PayGameActivity.launch(
                activity!!, 0,
                game!!.gameId, game.nameByCode
            )
        } else {
            game?.also {
                GameLoadDialog(activity!!).loadGame(game, Runnable {
                    PayGameActivity.launch(
                        activity!!, 0,
                        game.gameId, game.nameByCode
                    )
                })
            }
        }
    }

    override fun onNotInstalled(platform: Platform?) {
        // Called when the chosen share target is not installed.
        ToastUtil.show(R.string.InvitationPage_ToastTryOthers)
    }

    override fun onClick(view: View?) {
        // The ShareHelp is created with this fragment as its ShareListener. Each header button id
        // maps to one share action; other ids do nothing.
        if (shareHelper == null) {
            shareHelper = ShareHelp(activity!!, this)
        }
        when (view?.id) {
            R.id.rb_facebook -> shareHelper?.createFacebookAction()
            R.id.rb_whats_app -> shareHelper?.createWhatsAppAction()
            R.id.rb_twitter -> shareHelper?.createTwitterAction()
            R.id.rb_messenger -> shareHelper?.createMessengerAction()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_add_friend")
        intentFilter.addAction("action_delete_friend")
        // Paired with unregisterReceiver in onDestroy, so the receiver lives for the fragment's
        // whole created lifetime.
        LocalBroadcastManager.getInstance(mContext!!).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the receiver from onCreate and both dispatcher listeners from init.
        LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(broadcastReceiver)
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:FriendGameStateUpdate", this)
        Ready.getInstance()?.rongMessageDispatcher?.unregisterListener("READY:OnlineStateUpdate", this)
    }

    /**
     * The remaining ShareListener callbacks are intentionally empty; only onNotInstalled reacts.
     */
    override fun onStart(platform: Platform) {

    }

    override fun onSuccess(platform: Platform) {

    }

    override fun onError(platform: Platform) {

    }

    override fun onCancel(platform: Platform) {

    }

    /**
     * 收到状态消息时，若可见则刷新好友列表
     */
    override fun onReceiveMessage(message: Message) {
        // Ignores the message content and just refetches while visible. Per-message updates are
        // done by handleMessage.
        Log.e(logTag, "messageOnlineState == $message")
        if (visible) {
            messageService?.fetchFriendList()
        }
    }

    /**
     * run forwards its message to fragment.handleMessage. fragment must be assigned before run, or
     * the lateinit access throws.
     */
    inner class UpdataFriendsDBTask : Runnable {
        lateinit var fragment: FriendsFragment
        private lateinit var message: Message

        override fun run() {
            fragment.handleMessage(message)
        }
    }

    /**
     * Synchronized, so two messages cannot interleave the read-update-write of a friend record.
     * The database work runs on the calling thread, and only the list swap is posted to the UI
     * thread. If activity is null, the database is still updated but the list is not.
     */
    @Synchronized
    fun handleMessage(message: Message) {
        when (message.objectName) {
            "READY:OnlineStateUpdate" -> {
                // 更新其在线状态
                val content = message.content as MessageOnlineState
                val friendBean = FriendsDataBaseUtil.getFriend(content.fromUserId)
                // Senders not found in the friends database are ignored.
                if (friendBean != null) {
                    friendBean.user?.online = content.isOnline
                    friendBean.user?.lastActiveTime = content.st
                    // Any online-state change also clears the friend's current game.
                    friendBean.user?.currentGame = null
                    FriendsDataBaseUtil.updateFriend(friendBean)
                    activity?.runOnUiThread {
                        friends.clear()
                        // The whole list is reloaded from the database for the current user
                        // instead of patching one row.
                        friends.addAll(FriendsDataBaseUtil.getFriends(Ready.getInstance()?.user?.userId))
                        friendsAdapter?.setNewData(friends)
                    }
                }
            }
            "READY:FriendGameStateUpdate" -> {
                // 好友游戏状态更新
                val content = message.content as MessageGameState
                val friendBean = FriendsDataBaseUtil.getFriend(content.fromUserId)
                if (friendBean != null) {
                    // 100: 好友正在游戏中
                    if (content.gameState == 100) {
                        // The in-game state also marks the friend online. Any other state clears
                        // the game but leaves the online flag unchanged.
                        val currentGame = FrendsBean.CurrentGame()
                        currentGame.gameId = content.gameId
                        currentGame.groupId = content.gameRoomId
                        friendBean.user?.currentGame = currentGame
                        friendBean.user?.online = true
                    } else {
                        friendBean.user?.currentGame = null
                    }
                    FriendsDataBaseUtil.updateFriend(friendBean)
                    activity?.runOnUiThread {
                        friends.clear()
                        friends.addAll(FriendsDataBaseUtil.getFriends(Ready.getInstance()?.user?.userId))
                        friendsAdapter?.setNewData(friends)
                    }
                }
            }
        }
    }

    /**
     * Inflates once, returns early if already attached, then adds a centered 50dp square to
     * rl_root. If the view is gone, nothing is added.
     */
    fun showLoading() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(mContext).inflate(R.layout.widget_loading_progrss, null)
        }
        if (loadingView?.parent != null) return
        val widgetSize = DpUtil.dp2px(50)
        val layoutParams = RelativeLayout.LayoutParams(widgetSize, widgetSize)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        view?.findViewById<RelativeLayout>(R.id.rl_root)?.addView(loadingView, layoutParams)
    }

    fun hideLoading() {
        if (loadingView == null) return
        // Removing detaches the view from its parent, so a later showLoading can add it again.
        // Removing it when it is not a child has no effect.
        view?.findViewById<RelativeLayout>(R.id.rl_root)?.removeView(loadingView)
    }
}
