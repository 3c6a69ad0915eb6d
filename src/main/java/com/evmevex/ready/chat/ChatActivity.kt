/*
 * Runs a one-to-one chat screen: it reads the partner id from the launching intent, builds the
 * message list and input bar, and hands sending, history paging and profile loading to a
 * ChatMessageService created in initRecyclerView. Input comes from the soft keyboard or from one
 * of four bottom panels. switchPanel begins a fragment transaction, the show and hide helpers add
 * their steps to it, and switchPanel then commits it. lockViewHeight and unlockContentHeight pin
 * the content area while the keyboard and a panel trade places. The companion object holds the
 * open chat's user id, profile and relation: onCreate sets the id, bindUserProfile sets the rest
 * and onDestroy clears them. Local broadcasts close the screen or update the friend card, game
 * result extras in the intent pop a result dialog, and typed text is kept as a Rong IM draft
 * between visits.
 */
package com.evmevex.ready.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TextInputEditText
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil
import com.evmevex.ready.base.requets.RequestFriendAccept
import com.evmevex.ready.base.requets.RequestFriendAdd
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.DeviceUtil
import com.evmevex.ready.base.utils.KeyboradUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.SoftKeyBoardListener
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.VibratorUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.GenderAgeView
import com.evmevex.ready.chat.adapter.GifListAdapter
import com.evmevex.ready.chat.adapter.ImChatAdapter2
import com.evmevex.ready.chat.panel.EmotionPanelFragment
import com.evmevex.ready.chat.panel.GameEmotionPanel
import com.evmevex.ready.chat.panel.GamePanelFragment
import com.evmevex.ready.chat.panel.GifPaneFragment
import com.evmevex.ready.chat.panel.VicePanelFragment
import com.evmevex.ready.chat.service.ChatMessageService
import com.evmevex.ready.chat.utils.MediaManager
import com.evmevex.ready.game.GameResultDialog2
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.jsonbean.ChatGifBean
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameResult
import com.evmevex.ready.jsonbean.GifBean
import com.evmevex.ready.jsonbean.UserProfile
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import com.opensource.svgaplayer.SVGAImageView

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import pub.devrel.easypermissions.EasyPermissions

/**
 * Serves as its own listener for text edits, clicks, editor actions, keyboard changes, the panel
 * fragments and the chat service; ChatMessageService receives this instance as both its
 * friend-data callback and its swipe-dismiss callback.
 */
class ChatActivity : BaseActivity(), TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        SoftKeyBoardListener.OnSoftKeyBoardChangeListener, EmotionPanelFragment.OnItmeEmotionListener,
        GamePanelFragment.ClickEventListener, VicePanelFragment.OnVoiceFinishListener,
        ChatMessageService.OnDismissSwipe, ChatMessageService.OnInitFriendData, EasyPermissions.PermissionCallbacks {

    /**
     * Created in initRecyclerView, so any use before initViews finds null and the ?. calls do
     * nothing.
     */
    private var chatService: ChatMessageService? = null
    private var gamePanel: GamePanelFragment? = null
    private var gifPanel: GifPaneFragment? = null
    private var vicePanel: VicePanelFragment? = null
    private var emotionPanel: EmotionPanelFragment? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Begun anew by each switchPanel call; the show and hide helpers queue their operations on
     * whichever transaction is stored here, so they must run between beginTransaction and the
     * commit in switchPanel.
     */
    private var fragmentTransaction: FragmentTransaction? = null

    /**
     * Set through setTextChangedListener and told about every edit of the input field from
     * afterTextChanged.
     */
    private var textChangedListener: OnEditTextChangedListener? = null
    /**
     * Created in initViews; focusInput and unlockContentHeight post their delayed work on it, so
     * neither has any effect before initViews runs.
     */
    private var handler: Handler? = null

    var chatAdapter: ImChatAdapter2? = null
        private set
    /**
     * Controls the strip at rl_chat_game_emotion, which is hidden while the gif area is open and
     * shown again when that area closes.
     */
    private var gameEmotionPanel: GameEmotionPanel? = null
    // 0 game, 1 voice, 2 emotion, 3 gif
    private var currentPanel = -1
    /**
     * Height used for the bottom panel, in layout pixels. It starts from the keyboard height
     * SoftKeyBoardListener saved earlier and is replaced each time onKeyboardShown reports one. A
     * value of 0 means no keyboard height is known yet, and onCreate treats that as the cue to
     * open the keyboard once.
     */
    private var emotionHeight = SoftKeyBoardListener.getSavedKeyboardHeight()

    /**
     * Registered in onCreate for four local actions and unregistered in onDestroy. A delete whose
     * deleteId equals the open chat's id, or the close-chat action, finishes the screen. Becoming
     * friends is passed on to the service, and a friend application from this partner switches the
     * card to the apply state.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("action_delete_friend" == intent?.action) {
                if (!TextUtils.isEmpty(currentUserId)) {
                    val deleteId = intent?.getStringExtra("deleteId")
                    if (currentUserId == deleteId) {
                        //本人删除了好友
                        finish()
                    }
                }
            } else if ("action_became_friend" == intent?.action) {
                chatService?.handleFriendAgree()
            } else if ("action_rec_add_friend" == intent?.action) {
                val uid = intent?.getStringExtra("uid")
                if (!TextUtils.isEmpty(uid) && uid.equals(currentUserId)) {
                    showFriendApplyState()
                }
            } else if ("action_close_chat_when_click_game_in_person" == intent?.action) {
                finish()
            }
        }
    }


    /**
     * Order matters: the user id is stored before initViews and loadFriendProfile so the service
     * sees it, initViews must run before anything touches chatService or handler, and the fragment
     * manager must be set before any panel is switched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the extra under the key "defaultPaner"; it is -1 when the caller gave none.
        defaultPanel = intent.getIntExtra("defaultPaner", -1)
        val userId = intent.getStringExtra("userId")
        // Without a partner id there is nothing to chat with, so a toast is shown and the screen
        // closes before any view or receiver is set up.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show("[好友id 是空]")
            finish()
            return
        }
        currentUserId = userId
        setContentView(R.layout.activity_chat)
        initViews()
        // The loaded profile comes back through onUserProfileLoaded; a failure ends in the empty
        // onProfileLoadFailed.
        chatService?.loadFriendProfile()

        fragmentManager = supportFragmentManager
        // Game result extras in the first intent are handled the same way onNewIntent handles
        // later ones.
        handleIntent(intent, false)

        // Replaces the mode set in initViews, so from here only the resize behaviour stays in
        // force and the keyboard state flag is dropped.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (emotionHeight == 0) {
            //还未弹出过键盘 自动弹出键盘
            focusInput()
        }


        val filter = IntentFilter("action_delete_friend")
        filter.addAction("action_became_friend")
        filter.addAction("action_rec_add_friend")
        filter.addAction("action_close_chat_when_click_game_in_person")
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(broadcastReceiver, filter)
        // Fetches the saved draft asynchronously; a non-empty draft fills the input, and through
        // onTextChanged that also reveals the send button.
        loadDraft()

        // The game tab opens at start only when the caller asked for panel 0 and a keyboard height
        // is already known; with emotionHeight at 0 the keyboard was requested instead.
        if (emotionHeight > 0 && defaultPanel != null && defaultPanel == 0) {
            showGameTab()
        }
    }

    /**
     * Only the game result extras of the new intent are processed; the partner id set in onCreate
     * stays as it was.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent, true)
    }


    /**
     * State shared by every instance and reachable without one, so other code can ask which
     * partner's chat is open.
     */
    companion object {
        private var currentUserId: String? = null
        private var currentUserProfile: UserProfile? = null
        private var currentRelation: Int = 0
        /**
         * Holds the start panel requested by the last onCreate; onDestroy does not reset it.
         */
        private var defaultPanel: Int? = -1


        fun getUserId(): String? {
            return currentUserId
        }


        fun getUserProfile(): UserProfile? {
            return currentUserProfile
        }

        fun getRelation(): Int {
            return currentRelation
        }

        fun chatId(): String? = getUserId()

        fun isCurrentChat(userId: String?): Boolean = isCurrentUser(userId)

        /**
         * Returns true only when both ids are non-empty and equal. For example, after onDestroy
         * sets the id to an empty string, isCurrentUser("42") is false, and isCurrentUser(null) is
         * false in every state.
         */
        fun isCurrentUser(userId: String?): Boolean {
            if (TextUtils.isEmpty(userId)) {
                return false
            }
            if (TextUtils.isEmpty(getUserId())) {
                return false
            }
            if (userId == getUserId()) {
                return true
            }
            return false
        }

        fun startChat(userId: String?, activity: Activity?) {
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("userId", userId)
            activity?.startActivity(intent)
        }

        /**
         * The panel number is read back in onCreate as defaultPanel, where only 0 has any effect.
         */
        fun startChatWithPanel(userId: String?, activity: Activity?, panel: Int?) {
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("defaultPaner", panel)
            activity?.startActivity(intent)
        }

        /**
         * These extras are consumed by handleIntent, which may show the result dialog and updates
         * the invite state for groupId.
         */
        fun startChatWithGameResult(userId: String?, activity: Activity?, gameResult: String?, gameId: Int, groupId: String?) {
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("game_result", gameResult)
            intent.putExtra("game_id", gameId)
            intent.putExtra("group_id", groupId)
            activity?.startActivity(intent)
        }
    }


    override fun onProfileLoadFailed() {
    }

    override fun onUserProfileLoaded(profile: UserProfile) {
        bindUserProfile(profile)
    }

    /**
     * Publishes relation and profile to the companion, sets the title, fills the floating friend
     * card for non-friends and shows the online state.
     */
    private fun bindUserProfile(b: UserProfile) {

        currentRelation = b.relation
        currentUserProfile = b

        findViewById<TextView>(R.id.text_chat_title).text = b.user?.nickName
        // Friends get no floating card; for anyone else the card shows avatar, name, gender and
        // age, country flag and the friend buttons.
        if (b.friend) {
            findViewById<View>(R.id.cl_chat_float_friend_ship).visibility = View.GONE
        } else {

            //不是好友 添加关系的UI
            findViewById<View>(R.id.cl_chat_float_friend_ship).visibility = View.VISIBLE
            val loadUrl = RequestUrlUtil.getImageUrl(b.user.headPic)
            ImageUtil.loadImage(loadUrl, findViewById<ImageView>(R.id.img_chat_float_avatar),
                    1, ContextCompat.getColor(this, R.color.white_ffffff))
            findViewById<TextView>(R.id.text_chat_float_user_name).text = b.user.nickName
            // Age is the number of whole years since the birthday, passed to the view as text.
            findViewById<GenderAgeView>(R.id.gender_age_chat_float).update(b.user.sex, DateUtil.getYearsSince(b.user.birthday).toString())

            // The flag loads only when the country is set and FlagsManager returns a non-empty
            // entry for it.
            if (!TextUtils.isEmpty(b.user.country)) {
                val flag = FlagsManager.flagFor(b.user.country)
                if (!TextUtils.isEmpty(flag)) {
                    ImageUtil.loadFlag(flag, findViewById<ImageView>(R.id.img_chat_float_flag))
                }
            }

            findViewById<ImageView>(R.id.img_chat_float_avatar).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    PersonalInfoActivity.start(this@ChatActivity, b.user.userId)
                }
            })
            // The apply view accepts the partner's request: the card is hidden first, then
            // RequestFriendAccept is sent for the open chat's id with no callback.
            findViewById<View>(R.id.view_chat_float_add_friend_apply).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findViewById<View>(R.id.cl_chat_float_friend_ship).visibility = View.GONE
                    RequestFriendAccept(currentUserId, null)
                }
            })


            // A stored application for this user that still reports avliable() shows the apply
            // view; otherwise the add button is offered.
            val friendApplyBean = ApplyFriendDBUtil.getApply(b.user.userId)
            if (friendApplyBean != null && friendApplyBean.avliable()) {
                //自己申请过了
                showFriendApplyState()
            } else {
                findViewById<View>(R.id.view_chat_float_add_friend).visibility = View.VISIBLE
                findViewById<View>(R.id.view_chat_float_add_friend_apply).visibility = View.GONE
                findViewById<View>(R.id.view_chat_float_add_friend).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Disabled at once so repeated taps send the request only once; the
                        // verification text is filled with the signed-in user's nickname.
                        findViewById<View>(R.id.view_chat_float_add_friend).isEnabled = false
                        val verificationInfo = String.format(getString(R.string.ProfilePage_VerificationInfo),
                                Ready.getInstance()?.user?.nickName)
                        RequestFriendAdd(currentUserId, verificationInfo, null)
                        ToastUtil.show(R.string.ChatPage_WaitForTheVerification)
                    }
                })
            }
        }

        // Online users get the online label and dot; offline ones get the time since
        // lastActiveTime instead.
        if (b.user.online) {
            findViewById<TextView>(R.id.text_online_state).text = getString(R.string.ProfilePage_Online)
            findViewById<View>(R.id.view_online_state).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.view_online_state).visibility = View.GONE
            findViewById<TextView>(R.id.text_online_state).text = DateUtil.formatTimeAgo(b.lastActiveTime)
        }
    }


    /**
     * Swaps the add button for the apply view and asks the service to post its automatic tip;
     * reached from bindUserProfile and from the add-friend broadcast.
     */
    private fun showFriendApplyState() {
        findViewById<View>(R.id.view_chat_float_add_friend_apply).visibility = View.VISIBLE
        findViewById<View>(R.id.view_chat_float_add_friend).visibility = View.GONE
        chatService?.sendAutoTip()
    }

    /**
     * Builds the list, routes every input bar button to onClick and the input field to this
     * activity, and sets up the keyboard listener, pull-to-refresh and game emotion strip. Must
     * run after setContentView.
     */
    private fun initViews() {

        findViewById<View>(R.id.cl_chat_float_friend_ship).visibility = View.GONE
        initRecyclerView()
        findViewById<FrameLayout>(R.id.fl_chat_back).setOnClickListener(this)
        findViewById<RadioButton>(R.id.img_send_chat).setOnClickListener(this)
        findViewById<RadioButton>(R.id.img_voice_chat).setOnClickListener(this)
        findViewById<RadioButton>(R.id.img_game_chat).setOnClickListener(this)
        findViewById<RadioButton>(R.id.img_emoji_chat).setOnClickListener(this)
        findViewById<RadioButton>(R.id.img_gif_chat).setOnClickListener(this)

        findViewById<TextInputEditText>(R.id.edit_chat).addTextChangedListener(this)
        findViewById<TextInputEditText>(R.id.edit_chat).setOnEditorActionListener(this)
        // Touching the input while a panel is open closes the panel and brings up the keyboard;
        // otherwise it just focuses the input. Returning false lets the field process the touch as
        // well.
        findViewById<TextInputEditText>(R.id.edit_chat).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (null != event && event.action == MotionEvent.ACTION_UP) {
                    if (findViewById<FrameLayout>(R.id.ll_panel).isShown) {
                        //当面板显示的时候 并且点击在输入框内 弹出键盘 并且不影响面板
                        hidePanelKeepingContent()
                    }
                }
                if (findViewById<FrameLayout>(R.id.ll_panel).isShown) {
                    hidePanel(true)
                } else {
                    focusInput()
                }
                //防止弹不出来键盘
                return false
            }
        })
        // A touch on the message list closes whatever input surface is open and returns false so
        // the list still scrolls.
        findViewById<RecyclerView>(R.id.recycler_chat).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    hideInputPanels()
                }
                return false
            }
        })

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Created on the main thread, so the runnables posted by focusInput and
        // unlockContentHeight run there.
        handler = Handler()

        // Keyboard show and hide events come back through onKeyboardShown and onKeyboardHidden.
        SoftKeyBoardListener.addKeyboardListener(this, this)


        findViewById<SwipeRefreshLayout>(R.id.swipe_chat).setColorSchemeResources(R.color.brown_7A5E12)
        // Pulling down asks the service for older messages; the service stops the spinner through
        // dismiss.
        findViewById<SwipeRefreshLayout>(R.id.swipe_chat).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                chatService?.loadOlderMessages()
            }

        })

        // Selecting a game emotion vibrates and sends it as a special message to the open chat; an
        // empty key is ignored.
        gameEmotionPanel = GameEmotionPanel(findViewById<RelativeLayout>(R.id.rl_chat_game_emotion),
                object : GameEmotionPanel.OnSelectGameEmotion {
                    override fun onEmotionSelected(emotionKey: String?) {
                        if (TextUtils.isEmpty(emotionKey)) {
                            return
                        }
                        Logger.info("onSelectGameEmotion $emotionKey ")
                        VibratorUtil.vibrate(200)
                        chatService?.sendSpecialMessage(currentUserId!!, emotionKey!!, 5)
                    }
                })

        //全屏播放
        val screenWidth = DeviceUtil.getScreenWidth()
        // The animation view is a square as wide as the screen, pinned to the bottom of its frame.
        val lp = FrameLayout.LayoutParams(screenWidth, screenWidth)
        lp.gravity = Gravity.BOTTOM
        findViewById<SVGAImageView>(R.id.img_game_emotion_play).layoutParams = lp
    }

    /**
     * Called by ChatMessageService to stop the pull-to-refresh spinner once loading ends.
     */
    override fun dismiss() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_chat).isRefreshing = false
    }

    /**
     * Voice, game and emoji buttons go through showPanel with 1, 0 and 2; the gif button has its
     * own toggle because the gif area sits outside ll_panel.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_chat_back -> {
                // The draft is saved before finishing, just as in onBackPressed.
                saveDraft()
                this.finish()
            }
            R.id.img_send_chat -> sendTextMessage()
            R.id.img_voice_chat -> showPanel(1)
            R.id.img_game_chat -> showPanel(0)
            R.id.img_emoji_chat -> showPanel(2)
            R.id.img_gif_chat -> showGameEmotionPanel()
            else -> {
            }
        }
    }

    /**
     * Toggles the bottom panel. If the panel is shown, the same button closes it and another
     * button swaps its content. If the panel is hidden while the keyboard is up, the content area
     * is pinned around openPanel so the list does not jump. For example, with emoji open
     * (currentPanel 2), showPanel(2) hides it and showPanel(0) switches to games.
     */
    private fun showPanel(panel: Int) {
        if (findViewById<FrameLayout>(R.id.ll_panel).isShown) {
            if (currentPanel == panel) {
                hidePanel(false)
            } else {
                openPanel(panel)
            }
        } else {
            if (SoftKeyBoardListener.isKeyboardVisible()) {
                //防止Recycler view 上弹
                lockViewHeight(findViewById<FrameLayout>(R.id.fl_chat_center_content))
                openPanel(panel)
                unlockContentHeight(findViewById<FrameLayout>(R.id.fl_chat_center_content))
            } else {
                openPanel(panel)
            }
        }
    }

    /**
     * Handles three cases. With ll_panel open, it closes the panel while keeping the layout
     * pinned, opens the gif area and hides the emotion strip. With the gif area already open, it
     * closes that area, focuses the input and shows the strip again. Otherwise it raises the
     * keyboard, opens the gif area and hides the strip.
     */
    private fun showGameEmotionPanel() {

        if (findViewById<FrameLayout>(R.id.ll_panel).isShown) {
            hidePanelKeepingContent()
            findViewById<FrameLayout>(R.id.fl_git).visibility = View.VISIBLE
            switchPanel(3)
            findViewById<RelativeLayout>(R.id.rl_chat_game_emotion).visibility = View.GONE
            gameEmotionPanel?.hide()
        } else {
            if (findViewById<FrameLayout>(R.id.fl_git).isShown) {
                hideGifPanel(true)
                gameEmotionPanel?.show()
            } else {
                focusInput()
                findViewById<FrameLayout>(R.id.fl_git).visibility = View.VISIBLE
                switchPanel(3)
                gameEmotionPanel?.hide()
            }
        }
    }

    /**
     * Trims the input and refuses blank text with a toast. After the text goes to the service,
     * clearing the field fires onTextChanged, which hides the send button when the gif area is
     * closed.
     */
    private fun sendTextMessage() {
        val txt = findViewById<TextInputEditText>(R.id.edit_chat).text.toString().trim()
        if (TextUtils.isEmpty(txt)) {
            ToastUtil.show(R.string.WorldCallPage_ContentNoNull)
            return
        }
        chatService?.sendTextMessage(currentUserId!!, txt)
        findViewById<TextInputEditText>(R.id.edit_chat).setText("")
    }

    /**
     * The adapter is attached before ChatMessageService is built on the same RecyclerView. A
     * failed message opens a dialog whose confirm button resends the same ChatBean and whose
     * cancel button does nothing.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_chat).layoutManager = LinearLayoutManager(this)
        chatAdapter = ImChatAdapter2(object : BaseViewHolder.OnRetrySentFailed {
            override fun onRetrySentFailed(b: ChatBean) {

                val canceListener = DialogInterface.OnClickListener { dialogInterface, i ->

                }
                val builder = CommonDialog.Builder(this@ChatActivity)
                builder.setMessage(R.string.ChatPage_FailedToSend)
                builder.setPositiveButton(R.string.ChatPage_SendAgain, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        chatService?.sendChatBean(currentUserId!!, b)
                    }
                })
                builder.setNegativeButton(R.string.ChatPage_Cancel, canceListener)
                val dialog = builder.create(true)
                dialog?.show()
            }
        })
        chatAdapter?.setOnPlayGameEmotion(object : ImChatAdapter2.OnPlayGameEmotion {
            override fun onEmotionPlayed(key: String?) {
                GameEmotionPlayer.playEmotion(key, findViewById<SVGAImageView>(R.id.img_game_emotion_play), false)
            }
        })
        findViewById<RecyclerView>(R.id.recycler_chat).adapter = chatAdapter
        // The activity is passed both as the friend-data callback and as the swipe-dismiss
        // callback.
        chatService = ChatMessageService(findViewById<RecyclerView>(R.id.recycler_chat),
                this as ChatMessageService.OnInitFriendData, this)
        //接受到对方的游戏 emoji
        chatService?.setEmotionCallback(object : ChatMessageService.OnReciveGameEmotion {
            override fun onGameEmotion(emotionKey: String, isGroup: Boolean) {
                GameEmotionPlayer.playEmotion(emotionKey, findViewById<SVGAImageView>(R.id.img_game_emotion_play), !isGroup)
            }
        })

    }

    /**
     * Closes the panel if it is shown, otherwise the keyboard if it is visible, then the gif area,
     * and always ends by showing the game emotion strip. Used when the list is touched and after a
     * game is picked.
     */
    private fun hideInputPanels() {
        if (findViewById<FrameLayout>(R.id.ll_panel).isShown) {
            hidePanel(false)
        } else {
            if (SoftKeyBoardListener.isKeyboardVisible()) {
                KeyboradUtil.hideKeyboard(findViewById<TextInputEditText>(R.id.edit_chat))
            }
        }
        if (findViewById<FrameLayout>(R.id.fl_git).isShown) {
            hideGifPanel(false)
        }
        gameEmotionPanel?.show()

    }

    /**
     * Opens the game panel with the keyboard down and without setting the panel height, so
     * ll_panel keeps whatever height it already has. Used at start for default panel 0 and after a
     * game switch.
     */
    private fun showGameTab() {

        KeyboradUtil.hideKeyboard(findViewById<TextInputEditText>(R.id.edit_chat))

        if (findViewById<FrameLayout>(R.id.ll_panel).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.ll_panel).visibility = View.VISIBLE
        }
        switchPanel(0)
    }

    /**
     * Each call begins a transaction, hides the fragment still recorded in currentPanel, checks
     * the matching button, shows or adds the requested fragment and commits. It allows state loss
     * so a call after the state is saved does not throw. For example, going from emoji to game for
     * the first time hides the emoji fragment, adds a new GamePanelFragment, sets currentPanel to
     * 0 and applies both in one commit.
     */
    private fun switchPanel(panelType: Int) {
        fragmentTransaction = fragmentManager?.beginTransaction()
        hideAllPanels()
        // Any other value only hides the current fragment before the commit.
        when (panelType) {
            0 -> {
                findViewById<RadioButton>(R.id.img_voice_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_game_chat).isChecked = true
                findViewById<RadioButton>(R.id.img_emoji_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_gif_chat).isChecked = false
                showGamePanel()
            }
            1 -> {
                findViewById<RadioButton>(R.id.img_voice_chat).isChecked = true
                findViewById<RadioButton>(R.id.img_game_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_gif_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_emoji_chat).isChecked = false
                showVicePanel()
            }
            2 -> {
                findViewById<RadioButton>(R.id.img_voice_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_game_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_gif_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_emoji_chat).isChecked = true
                showEmotionPanel()
            }
            3 -> {
                findViewById<RadioButton>(R.id.img_gif_chat).isChecked = true
                findViewById<RadioButton>(R.id.img_voice_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_game_chat).isChecked = false
                findViewById<RadioButton>(R.id.img_emoji_chat).isChecked = false
                showGifPanel()
            }
        }
        fragmentTransaction?.commitAllowingStateLoss()
    }


    /**
     * Adds the fragment on first use and only shows it afterwards. It relies on the transaction
     * switchPanel began and sets currentPanel for the next hideAllPanels.
     */
    fun showGamePanel() {
        if (gamePanel == null) {
            gamePanel = GamePanelFragment()
            gamePanel?.setClickListener(this)
            gamePanel?.let { fragmentTransaction?.add(R.id.fl_panel_fragment_layout, it) }
        } else {
            gamePanel?.let { fragmentTransaction?.show(it) }
        }
        currentPanel = 0
    }

    fun showVicePanel() {
        if (vicePanel == null) {
            vicePanel = VicePanelFragment()
            vicePanel?.setOnVoiceFinishListener(this)
            vicePanel?.let { fragmentTransaction?.add(R.id.fl_panel_fragment_layout, it) }
        } else {
            vicePanel?.let { fragmentTransaction?.show(it) }
        }
        currentPanel = 1
    }

    fun showEmotionPanel() {
        if (emotionPanel == null) {
            emotionPanel = EmotionPanelFragment()
            emotionPanel?.setEmotionListener(this)
            emotionPanel?.let { fragmentTransaction?.add(R.id.fl_panel_fragment_layout, it) }
        } else {
            emotionPanel?.let { fragmentTransaction?.show(it) }
        }
        currentPanel = 2
    }

    /**
     * Unlike the other panels, this fragment goes into fr_gif_layout. A tapped gif becomes a
     * GifBean holding the full, nano and preview urls plus the full gif's width and height, and is
     * sent as JSON through sendEmojiMessage.
     */
    fun showGifPanel() {
        if (gifPanel == null) {
            gifPanel = GifPaneFragment()
            gifPanel?.setItemClickListener(object : GifListAdapter.OnItemGifClickListener {
                override fun onGifClick(view: View?, position: Int, bean: ChatGifBean.ResultsBean.MediaBean) {
                    val gifBean = GifBean()
                    gifBean.gifUrl = bean.gif.url
                    gifBean.nanoGifUrl = bean.nanogif.url
                    gifBean.previewUrl = bean.nanogif.preview
                    gifBean.width = bean.gif.dims[0] as Int
                    gifBean.height = bean.gif.dims[1] as Int
                    chatService?.sendEmojiMessage(currentUserId!!, JSONObject.toJSONString(gifBean))
                }
            })
            gifPanel?.let { fragmentTransaction?.add(R.id.fr_gif_layout, it) }
        } else {
            gifPanel?.let { fragmentTransaction?.show(it) }
        }
        currentPanel = 3
    }

    /**
     * Hides only the fragment whose number is in currentPanel, so it must run before a show helper
     * overwrites currentPanel; each earlier switch has already hidden the one before it.
     */
    fun hideAllPanels() {
        if (gamePanel != null && currentPanel == 0) {
            gamePanel?.let { fragmentTransaction?.hide(it) }
        }
        if (vicePanel != null && currentPanel == 1) {
            vicePanel?.let { fragmentTransaction?.hide(it) }
        }
        if (emotionPanel != null && currentPanel == 2) {
            emotionPanel?.let { fragmentTransaction?.hide(it) }
        }
        if (gifPanel != null && currentPanel == 3) {
            gifPanel?.let { fragmentTransaction?.hide(it) }
        }
    }

    /**
     * Picking a game closes every input surface and sends an invite for that game to the open
     * chat.
     */
    override fun onGameClick(game: Game) {
        hideInputPanels()
        chatService?.sendGameInvite(currentUserId!!, game)
    }

    override fun afterTextChanged(s: Editable?) {
        textChangedListener?.onEditTextChanged(s)
    }

    /**
     * The send button appears only when there is at least one character and the gif area is
     * closed; while the gif area is open, the button is left as it is.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (findViewById<FrameLayout>(R.id.fl_git).visibility != View.VISIBLE) {
            val length = s!!.length
            if (length > 0) {
                findViewById<RadioButton>(R.id.img_send_chat).visibility = View.VISIBLE
            } else {
                findViewById<RadioButton>(R.id.img_send_chat).visibility = View.GONE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Parses game_result when present. If it has a result list and this user's own result, that
     * outcome becomes winLoss and the dialog shows 500 ms later unless the screen is finishing.
     * updateGameInviteState is called in every case, with groupId null and winLoss 2 when the
     * intent has no game extras.
     */
    private fun handleIntent(intent: Intent?, showGameResult: Boolean) {
        val gameJson = intent?.getStringExtra("game_result")
        val gameId = intent?.getIntExtra("game_id", 0)
        val groupId = intent?.getStringExtra("group_id")
        var gameResult: GameResult? = null
        if (!TextUtils.isEmpty(gameJson)) {
            Logger.log("chat_log", "gameJson:$gameJson")
            gameResult = JSON.parseObject(gameJson, GameResult::class.java)
        }

        var winLoss = 2
        gameResult?.let {
            if (it.data_list != null && it.getMyResult() != null) {
                winLoss = it.getMyResult().outcome

                // In the dialog, switching games sends the switch message and opens the game tab,
                // and playing again sends an invite for the chosen game id.
                window?.decorView?.postDelayed(object : Runnable {
                    override fun run() {
                        if (isFinishing) {
                            return
                        }
                        GameResultDialog2.show3(gameId!!, gameResult, this@ChatActivity, object : GameResultDialog2.OnOpreationCallBack {
                            override fun onSwitchGame() {
                                onGameReplay()
                            }

                            override fun onPlayAgain(id: Int) {
                                sendGameById(id)
                            }

                            override fun onClose() {
                                Logger.log("chat_log", "返回和X号")
                            }
                        })
                    }
                }, 500)
            }
        }

        chatService?.updateGameInviteState(groupId, winLoss)
        Logger.log("chat_log", "winLoss:$winLoss")
    }


    fun onGameReplay() {
        //发送切换游戏消息。
        chatService?.onSendSwicthGameMessage()
        //去到游戏列表
        showGameTab()
    }

    /**
     * Ids not found by CacheGame send nothing.
     */
    fun sendGameById(gameId: Int) {
        val game = CacheGame.findGame(gameId)
        game?.let { chatService?.sendGameInvite(currentUserId!!, it) }
    }


    fun setTextChangedListener(listener: OnEditTextChangedListener) {
        this.textChangedListener = listener
    }

    /**
     * Implemented by whoever registers through setTextChangedListener; it receives the field's
     * content after each change.
     */
    interface OnEditTextChangedListener {
        fun onEditTextChanged(s: Editable?)
    }

    /**
     * Fixes the view at its current measured height and drops its weight, so it stops following
     * its parent while keyboard and panel trade places. The view's layout params must be
     * LinearLayout params, or the cast throws.
     */
    private fun lockViewHeight(view: View) {
        val lp = view.layoutParams as LinearLayout.LayoutParams
        lp.height = view.height
        lp.weight = 0f
    }

    /**
     * Does nothing unless ll_panel is shown. It also closes the gif area, brings the keyboard back
     * if asked and unchecks all four buttons. The fragment stays, and currentPanel keeps its value
     * for the next switch.
     */
    private fun hidePanel(focusInput: Boolean) {
        if (findViewById<FrameLayout>(R.id.ll_panel).isShown) {
            findViewById<FrameLayout>(R.id.ll_panel).visibility = View.GONE
            if (findViewById<FrameLayout>(R.id.fl_git).isShown) {
                findViewById<FrameLayout>(R.id.fl_git).visibility = View.GONE
            }
            if (focusInput) {
                focusInput()
            }
            findViewById<RadioButton>(R.id.img_voice_chat).isChecked = false
            findViewById<RadioButton>(R.id.img_game_chat).isChecked = false
            findViewById<RadioButton>(R.id.img_gif_chat).isChecked = false
            findViewById<RadioButton>(R.id.img_emoji_chat).isChecked = false
        }
    }

    /**
     * Only the gif button is unchecked here; the other panel buttons are untouched.
     */
    private fun hideGifPanel(focusInput: Boolean) {
        if (findViewById<FrameLayout>(R.id.fl_git).isShown) {
            findViewById<FrameLayout>(R.id.fl_git).visibility = View.GONE
            if (focusInput) {
                focusInput()
            }
            findViewById<RadioButton>(R.id.img_gif_chat).isChecked = false
        }
    }

    /**
     * Focuses the field and shows the keyboard, then 200 ms later scrolls to the last message so
     * the newest one stays in view after the resize.
     */
    private fun focusInput() {
        findViewById<TextInputEditText>(R.id.edit_chat).requestFocus()
        KeyboradUtil.showKeyboard(findViewById<TextInputEditText>(R.id.edit_chat))
        handler?.postDelayed(object : Runnable {
            override fun run() {
                findViewById<RecyclerView>(R.id.recycler_chat).scrollToPosition(chatAdapter!!.itemCount - 1)
            }
        }, 200)
    }


    /**
     * The 200 ms delay comes after the keyboard or panel change has been started, so the content
     * takes its weighted share only then.
     */
    private fun unlockContentHeight(view: View) {
        // restores the weight taken away by lockViewHeight
        handler?.postDelayed(Runnable {
            (view.layoutParams as LinearLayout.LayoutParams).weight = 1f
        }, 200)
    }

    /**
     * Each reported keyboard height becomes the height of the next panel opened, so the panel
     * fills the space the keyboard used.
     */
    override fun onKeyboardShown(height: Int) {
        this.emotionHeight = height
    }

    override fun onKeyboardHidden(height: Int) {
    }

    /**
     * Hides the keyboard, sizes ll_panel to the last known keyboard height, shows it, swaps in the
     * requested fragment and scrolls the list to the newest message.
     */
    private fun openPanel(panel: Int) {
        Log.e("emotionHeight", "emotionHeight == ${emotionHeight}")
        KeyboradUtil.hideKeyboard(findViewById<TextInputEditText>(R.id.edit_chat))
        findViewById<FrameLayout>(R.id.ll_panel).layoutParams.height = emotionHeight
        findViewById<FrameLayout>(R.id.ll_panel).visibility = View.VISIBLE
        switchPanel(panel)
        findViewById<RecyclerView>(R.id.recycler_chat).scrollToPosition(chatAdapter!!.itemCount - 1)
    }

    /**
     * Pins the content area, closes the panel and brings the keyboard up, then releases the pin
     * after the delay, so the list keeps its size while the keyboard takes the panel's place.
     */
    private fun hidePanelKeepingContent() {
        lockViewHeight(findViewById<FrameLayout>(R.id.fl_chat_center_content))
        hidePanel(true)
        unlockContentHeight(findViewById<FrameLayout>(R.id.fl_chat_center_content))
    }

    /**
     * A finished recording from the voice panel is sent to the open chat.
     */
    override fun onVoiceFinish(imBean: ChatBean) {
        chatService?.sendVoiceMessage(currentUserId!!, imBean)
    }

    /**
     * Only action id 4 sends the text and consumes the event; any other action returns false so
     * the field's default handling runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == 4) {
            sendTextMessage()
            return true
        }
        return false
    }

    /**
     * Standard emoji are sent as special messages to the open chat; the key must not be null.
     */
    override fun onEmotionSelected(emotionKey: String?) {
        chatService?.sendSpecialMessage(currentUserId!!, emotionKey!!, 2)
    }

    /**
     * Forwards results to EasyPermissions, which reports back through the two empty callbacks
     * below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Clears the shared companion state, so isCurrentUser is false for every id once this chat is
     * gone. It also detaches the service's message listeners, releases both emotion players,
     * deletes the voice panel's file, stops and releases the media player and unregisters the
     * receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentUserProfile = null
        currentUserId = ""
        currentRelation = 0
        chatService?.unregisterMessageListeners()
        gameEmotionPanel?.release()
        GameEmotionPlayer.release()
        vicePanel?.deleteVoiceFile()
        MediaManager.getInstance().stop()
        MediaManager.getInstance().release()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
    }

    override fun onBackPressed() {
        saveDraft()
        super.onBackPressed()
    }

    /**
     * Stores the trimmed text as the Rong IM draft of the private conversation with this partner,
     * or clears that draft when the text is blank. Both calls are asynchronous and their results
     * are ignored. Only the back button and the back key save it.
     */
    private fun saveDraft() {
        val txt = findViewById<TextInputEditText>(R.id.edit_chat).text.toString().trim()
        if (TextUtils.isEmpty(txt)) {
            RongIMClient.getInstance().clearTextMessageDraft(Conversation.ConversationType.PRIVATE, currentUserId,
                    object : RongIMClient.ResultCallback<Boolean>() {
                        override fun onSuccess(result: Boolean?) {
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        }
                    })
        } else {
            RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, currentUserId, txt,
                    object : RongIMClient.ResultCallback<Boolean>() {
                        override fun onSuccess(result: Boolean?) {
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        }
                    })
        }
    }

    /**
     * An empty or missing draft leaves the field untouched, and errors are ignored.
     */
    private fun loadDraft() {
        RongIMClient.getInstance().getTextMessageDraft(Conversation.ConversationType.PRIVATE,
                currentUserId, object : RongIMClient.ResultCallback<String>() {
            override fun onSuccess(draft: String?) {
                if (!TextUtils.isEmpty(draft)) {
                    findViewById<TextInputEditText>(R.id.edit_chat).setText(draft)
                }
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {

            }

        })
    }


}
