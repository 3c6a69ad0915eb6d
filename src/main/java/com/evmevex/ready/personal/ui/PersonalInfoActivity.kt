/*
 * Shows a user's profile screen, using an edit layout for the signed-in user and a friend layout
 * for anyone else, then fetches the profile and binds the header, online state and game history
 * from the result. The fetch runs on create and again whenever a local "action_user_info_changed"
 * broadcast arrives; the receiver is registered in onCreate and removed in onDestroy. Each
 * successful load sets isFriend before calling invalidateOptionsMenu, so onPrepareOptionsMenu
 * shows the delete item only for friends. Menu and button actions lead to chat, editing,
 * reporting, a friend request or friend deletion, and deletion also clears local data and
 * broadcasts the removed id.
 */
package com.evmevex.ready.personal.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.InputPopupWindow
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.dbUtils.FriendsDataBaseUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestFriendAdd
import com.evmevex.ready.base.requets.RequestFriendDelete
import com.evmevex.ready.base.requets.RequestQueryUser
import com.evmevex.ready.base.requets.RequestUserCenter
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.DeviceUtil
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.jsonbean.UserProfile
import com.evmevex.ready.personal.adapter.GameHistoryAdapter
import kotlinx.android.synthetic.main.activity_personal_info.*

class PersonalInfoActivity : BaseActivity(), View.OnClickListener {

    // Profile owner, taken from the "user_id" extra; OnInitOtherInfoClickListener in this package
    // can read it, but only this class sets it.
    internal var userId: String? = null
        private set

    // Voice clip extras filled by startWithVoice; voiceLength defaults to 0 when the extra is
    // absent.
    private var voiceStr: String? = null
    private var voiceLength = 0

    // Set from each loaded profile; it drives the chat and add-friend buttons and the delete menu
    // item.
    private var isFriend: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)

        userId = intent.getStringExtra("user_id")
        // This is null when no user is signed in, so only an exact true in the check below selects
        // edit mode.
        val isSelf = Ready.instance?.user?.userId?.equals(userId)

        // Makes the photo square; for example, a 1080-pixel-wide screen gives 1080x1080.
        iv_photo.layoutParams = FrameLayout.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth())

        toolbar_user_center.title = ""
        toolbar_user_center.navigationIcon = resources.getDrawable(R.mipmap.icon_per_back)
        toolbar_user_center.overflowIcon = resources.getDrawable(R.drawable.icon_personal_menu)
        setSupportActionBar(toolbar_user_center)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (isSelf == true) {
            showEditMode()
        } else {
            showFriendMode()
        }

        // The profile arrives asynchronously, so updateActionButtons may later change the buttons
        // that the mode call above has just set.
        loadUserCenter()

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(infoChangedReceiver, IntentFilter("action_user_info_changed"))

        showVoicePlayer()

        rv_game_list.isNestedScrollingEnabled = false
    }

    private fun showVoicePlayer() {
        voiceStr = intent.getStringExtra("voice_str")
        voiceLength = intent.getIntExtra("voice_length", 0)
        // Only a non-empty voice string opens the dialog, and plain start() never sets that extra.
        if (!TextUtils.isEmpty(voiceStr)) {
            PlayVoiceDialog(this, voiceStr, voiceLength, userId).show()
        }
    }

    private val infoChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any other action is ignored; a matching one refetches the profile and rebinds the
            // whole screen.
            if ("action_user_info_changed" == intent?.action) loadUserCenter()
        }
    }

    private fun loadUserCenter() {
        // Both callbacks call hideLoading, so the indicator is cleared on success and on failure
        // alike.
        showLoading2()
        RequestUserCenter(userId.toString(), object : RequestQueryUser.OnQueryResult {
            override fun onSuccess(profie: UserProfile) {
                Log.e("PersonalInfoActivity", "UserProfile ==" + profie.toString())
                // A relation of 2 or 21 counts as a friend. isFriend must be set before
                // invalidateOptionsMenu so that the rebuilt menu sees the new value.
                isFriend = profie.relation == 2 || profie.relation == 21
                invalidateOptionsMenu()
                hideLoading()
                updateActionButtons(profie)
                bindProfileHeader(profie)
                bindExtraInfo(profie)
                bindGameList(profie)
            }

            // On failure the screen keeps whatever was bound before, and isFriend is left
            // unchanged.
            override fun onFailure() {
                hideLoading()
            }
        })
    }

    // There are three cases: the own profile hides both buttons, a friend gets only chat, and
    // anyone else gets only add-friend.
    private fun updateActionButtons(profile: UserProfile) {
        if (profile.user.userId == Ready.instance?.user?.userId) {
            rl_add_friends.visibility = View.GONE
            rl_chat.visibility = View.GONE
        } else if (isFriend) {
            rl_add_friends.visibility = View.GONE
            rl_chat.visibility = View.VISIBLE
        } else {
            rl_chat.visibility = View.GONE
            rl_add_friends.visibility = View.VISIBLE
        }
    }

    // Own profile: no bottom margin, and the edit overlay is shown with this activity as its click
    // handler.
    private fun showEditMode() {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.bottomMargin = 0
        drawerLayout.layoutParams = params
        rl_add_friends.visibility = View.GONE
        fl_user_center_edit.visibility = View.VISIBLE
        view_user_center_edit.setOnClickListener(this)
    }

    // Another user's profile: a 48dp bottom margin, add-friend and chat wired to onClick, and the
    // edit overlay hidden.
    private fun showFriendMode() {
        rl_add_friends.visibility = View.VISIBLE
        // Without a user id the screen closes at once, before any listeners are attached.
        if (TextUtils.isEmpty(userId)) {
            finish()
            ToastUtil.show("uid is null")
            return
        }
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.bottomMargin = DpUtil.dpToPx(48)
        drawerLayout.layoutParams = params
        rl_add_friends.visibility = View.VISIBLE
        rl_add_friends.setOnClickListener(this)
        rl_chat.setOnClickListener(this)
        fl_user_center_edit.visibility = View.GONE
    }

    private fun bindProfileHeader(profile: UserProfile) {

        val avatar = profile.user.headPic
        val name = profile.user.nickName
        val gender = profile.user.sex
        val birthday = profile.user.birthday
        val region = profile.user.country

        ImageUtil.loadImage(RequestUrlUtil.getFullUrl(avatar), iv_photo)
        tv_user_name.text = name
        // Age is the number of years since the birthday, passed as text together with the sex
        // value.
        age_user.update(gender, DateUtil.getYearsSince(birthday).toString())

        // The region code is looked up in the global nations map; a missing map or entry leaves
        // the country text null.
        val country = Ready.instance?.globalNav?.nations?.get(region)
        text_user_country.text = country
        tv_user_id.text = String.format(getString(R.string.user_id), userId)

        // The flag is loaded only for a non-empty region code.
        if (!TextUtils.isEmpty(region)) {
            val flag = FlagsManager.getFlagUrl(region)
            ImageUtil.loadImage(flag, img_user_flag)
        }

        ll_online_state.visibility = View.VISIBLE
        // online is compared to true, so a null value counts as offline and shows the time since
        // lastActiveTime.
        if (profile.user.online == true) {
            view_online_state.setBackgroundResource(R.drawable.dot_online_green)
            text_online_state_personal.text = resources.getString(R.string.ProfilePage_Online)
        } else {
            view_online_state.setBackgroundResource(R.drawable.dot_offline_gray)
            text_online_state_personal.text = DateUtil.formatTimeAgo(profile.lastActiveTime)
        }
    }

    private fun bindExtraInfo(profile: UserProfile) {

    }

    private fun bindGameList(profile: UserProfile) {
        // This runs on every load, so each reload sets a fresh layout manager and, when there are
        // games, a fresh adapter.
        rv_game_list.layoutManager = LinearLayoutManager(this)
        // Null or empty statistics hide the list and show the empty text instead.
        if (profile.game_statistics.isNullOrEmpty()) {
            rv_game_list.visibility = View.GONE
            text_list_empty.visibility = View.VISIBLE
        } else {
            val adapter = GameHistoryAdapter(this, userId!!)
            rv_game_list.adapter = adapter
            adapter.setHistories(profile.game_statistics)
        }
    }

    // For the signed-in user no menu is inflated. For anyone else the friend menu is inflated and
    // true is returned so that it is shown.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val user = Ready.instance?.user?.userId
        if (!TextUtils.isEmpty(user) && user.equals(userId)) {
            return super.onCreateOptionsMenu(menu)
        } else {
            menuInflater.inflate(R.menu.user_center_friend, menu)
        }
        // Returning false here won't allow the toolbar to show any menu.
        return true
    }

    // This runs after each invalidateOptionsMenu; the delete item is hidden and disabled unless
    // isFriend. On the own-profile screen the item is absent, so item is null.
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val item = menu?.findItem(R.id.user_center_delete)
        item?.isVisible = isFriend
        item?.isEnabled = isFriend
        return super.onPrepareOptionsMenu(menu)
    }

    // Handled items return true, and unknown ids go to the superclass.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home ->
                finish()
            R.id.user_center_delete ->
                showDeleteDialog()
            R.id.user_center_report ->
                reportUser()
            else ->
                return super.onOptionsItemSelected(item)
        }
        return true
    }

    // The ids match the listeners set in showEditMode and showFriendMode.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_add_friends -> showVerificationInput()
            R.id.rl_chat -> ChatActivity.startChat(userId, this)
            R.id.view_user_center_edit -> {
                EditInfoActivity.start(this)
            }
        }
    }

    // In this confirmation dialog the cancel button does nothing; only the positive button sends
    // the delete request.
    private fun showDeleteDialog() {
        val dialog = CommonDialog.Builder(this)
            .setMessageRes(R.string.ProfilePage_DeleteInfo)
            .setNegativeButton(R.string.ProfilePage_Cancel, DialogInterface.OnClickListener { _, _ -> })
            .setPositiveButton(R.string.ProfilePage_DeleteFriends, DialogInterface.OnClickListener { dialog, which ->
                RequestFriendDelete(userId!!, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
                    // On success the friend is removed from the local database and from the
                    // messaging conversation, the id is broadcast as "deleteId" on
                    // "action_delete_friend", and the screen closes.
                    override fun success(response: BaseResponse<String>?) {
                        ToastUtil.show("删除好友 id 【$userId】")
                        FriendsDataBaseUtil.deleteFriend(userId!!)


                        Ready.instance?.rongCloudService?.deleteConversation(userId)
                        Ready.instance?.rongCloudService?.onConversationRemoved(userId)

                        val intent = Intent("action_delete_friend")
                        intent.putExtra("deleteId", userId)
                        LocalBroadcastManager.getInstance(this@PersonalInfoActivity).sendBroadcast(intent)

                        finish()

                    }

                    // Failures only show a toast; the screen stays open and local data is
                    // unchanged.
                    override fun onException(response: ResultResponse?) {
                        ToastUtil.show("删除好友 id 【$userId】失败 ")
                    }

                    override fun onErrorCode(errorCode: Int) {
                        ToastUtil.show("删除好友 id 【$userId】失败 code【$errorCode】")
                    }
                })
            })
            .create(false)

        // create may return null, in which case nothing is shown.
        dialog?.show()

    }

    private fun reportUser() {
        ToastUtil.show("举报用户 id 【$userId】")
        // Opens the report screen for this profile's user id after the toast.
        ReportActivity.startReport(this, userId!!)
    }

    private fun showVerificationInput() {
        val body = getString(R.string.ProfilePage_VerificationInfo)
        // The prefilled message is formatted with the signed-in user's nickname.
        val inputPopupWindow = InputPopupWindow(this, getString(R.string.ProfilePage_AddFriends),
            String.format(body, Ready.instance?.user?.nickName), object : InputPopupWindow.OnConfirmClickListener {
                override fun onConfirm(content: String) {
                    // The buttons switch to the sent state before the request runs, so the UI
                    // changes even if the request later fails.
                    rl_added_friends.visibility = View.VISIBLE
                    rl_add_friends.visibility = View.GONE
                    RequestFriendAdd(userId!!, content, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
                        override fun success(response: BaseResponse<String>?) {
                            logInfo("发送添加好友请求成功")
                        }

                        override fun onErrorCode(errorCode: Int) {
                            logInfo(errorCode.toString())
                            // Only error code 12000006 reverts the buttons and shows the
                            // sensitive-information toast. Other codes and exceptions are just
                            // logged, and the sent state stays.
                            if (errorCode == 12000006) {
                                Logger.log("添加好友的请求里，有敏感词")
                                ToastUtil.show(R.string.AllPage_SensitiveInformation)
                                rl_added_friends.visibility = View.GONE
                                rl_add_friends.visibility = View.VISIBLE
                            }
                        }

                        override fun onException(response: ResultResponse?) {
                            logInfo(response?.throwable.toString())
                        }
                    })
                }
            })
        inputPopupWindow.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so that the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(infoChangedReceiver)
    }

    companion object {
        /**
         * uid may be null; unless no user is signed in, showFriendMode then closes the screen
         * right away.
         */
        fun start(ctx: Context, uid: String?) {
            val intent = Intent(ctx, PersonalInfoActivity::class.java)
            intent.putExtra("user_id", uid)
            ctx.startActivity(intent)
        }

        /**
         * Adds the voice extras that showVoicePlayer reads to open a PlayVoiceDialog when the
         * screen starts.
         */
        fun startWithVoice(ctx: Context, userId: String, voice: String?, voiceLength: Int) {
            val intent = Intent(ctx, PersonalInfoActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("voice_str", voice)
            intent.putExtra("voice_length", voiceLength)
            ctx.startActivity(intent)
        }
    }
}
