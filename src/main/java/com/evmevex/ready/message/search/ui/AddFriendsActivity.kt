/*
 * Shows the current user's stored friend requests under a header with share-invite buttons and a
 * search entry, and handles accepting those requests. onCreate reads the requests from the local
 * apply database for the logged-in user, then builds the list adapter over that same list, so
 * those two steps must run in that order. Tapping an accept button sends the acceptance request;
 * on success the request is marked passed in the database, the list is redrawn, a local broadcast
 * announces the new friend and a chat opens. The share buttons go through a ShareHelp created on
 * first use, which reports back through the ShareListener methods.
 */
package com.evmevex.ready.message.search.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysadex.share.common.Platform
import com.sysadex.share.common.ShareListener
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestFriendAccept
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.chat.utils.AgressUtil
import com.evmevex.ready.jsonbean.FriendApplyBean
import com.evmevex.ready.message.ShareHelp
import com.evmevex.ready.message.adapter.AddFriendsListAdapter
import com.evmevex.ready.personal.ui.PersonalInfoActivity

import io.rong.imlib.model.Message

import kotlinx.android.synthetic.main.activity_add_friends.*

class AddFriendsActivity : BaseActivity(), View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, ShareListener, RongMessagedispatcher.OnRecevieRongMessage {
    companion object {
        fun start(ctx: Activity) {
            val intent = Intent(ctx, AddFriendsActivity::class.java)
            ctx.startActivity(intent)
        }
    }


    // List adapter built in initListView; it can only be set from inside this class and is null
    // until onCreate has built it.
    var adapter: AddFriendsListAdapter? = null
        private set
    private var shareHelper: ShareHelp? = null

    // Requests shown in the list; loadFriendApplies replaces it, and the same list object is
    // handed to the adapter, so changes to its items show after a redraw.
    private var friendApplies: List<FriendApplyBean> = ArrayList<FriendApplyBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friends)

        initToolbar()
        // Must run before initListView: the adapter is built from friendApplies, which is still
        // the empty default list until this load.
        loadFriendApplies()
        initListView()

        adapter?.setNewData(friendApplies)
    }

    fun initToolbar() {
        val mainToolBar = findViewById<Toolbar>(R.id.toolbar)
        mainToolBar.title = resources.getString(R.string.AddFriendsPage_AddFriends)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    ////好友列表
    private fun loadFriendApplies() {
        // Requests are looked up by the logged-in user's id; the null-safe chain passes null as
        // the id when no user is set.
        friendApplies = ApplyFriendDBUtil.getApplyList(Ready.getInstance()?.user?.userId)
        // The empty-state view is shown only when no request was found.
        if (friendApplies.isNotEmpty()) {
            rl_view_empty?.setVisibility(View.GONE)
        } else {
            rl_view_empty?.setVisibility(View.VISIBLE)
        }
    }

    fun initListView() {
        adapter = AddFriendsListAdapter(friendApplies)
        // The header holds the share buttons, the request label and a search field; it is inflated
        // with no parent because the adapter attaches it.
        val view = View.inflate(this, R.layout.activity_add_friends_header, null)
        adapter?.addHeaderView(view)
        adapter?.onItemChildClickListener = this

        val layoutManager = LinearLayoutManager(this)
        rv_friends_list.setLayoutManager(layoutManager)
        rv_friends_list.adapter = adapter

        val tv_number = view.findViewById<TextView>(R.id.tv_number)
        tv_number?.text = getString(R.string.AddFriendsPage_Request)

        val rb_facebook = view.findViewById<TextView>(R.id.rb_facebook)
        rb_facebook.setOnClickListener(this)
        view.findViewById<TextView>(R.id.rb_whats_app).setOnClickListener(this)
        view.findViewById<TextView>(R.id.rb_twitter).setOnClickListener(this)
        view.findViewById<TextView>(R.id.rb_messenger).setOnClickListener(this)
        val et_search = view.findViewById<EditText>(R.id.et_search)
        // The header's search field takes no focus or typing, so a tap on it reaches onClick,
        // which opens SearchActivity.
        et_search?.setClickable(false)
        et_search?.setFocusable(false)
        // The cancel label is hidden on this page; SearchActivity makes its own tv_cancle visible.
        view.findViewById<TextView>(R.id.tv_cancle)?.setVisibility(View.GONE)
        view.findViewById<EditText>(R.id.et_search)?.setOnClickListener(this)
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position is used directly as an index into friendApplies, so it has to match the request
        // list and not count the header.
        val friendApplyBean = friendApplies[position]
        when (view?.id) {
            R.id.bt_agreed -> {
                // The request's userId is converted to Int to send the acceptance.
                agreeFriendRequest(friendApplyBean.userId.toInt(), friendApplyBean)
            }
            R.id.rl_item -> {
                PersonalInfoActivity.start(this, friendApplyBean.userId)
            }
        }
    }

    override fun onClick(v: View?) {
        // ShareHelp is created on the first click and reused afterwards, with this activity as
        // both context and listener.
        if (shareHelper == null) {
            shareHelper = ShareHelp(this, this)
        }
        when (v?.id) {
            R.id.rb_facebook ->
                shareHelper?.createFacebookAction()
            R.id.rb_messenger -> shareHelper?.createMessengerAction()
            R.id.rb_whats_app -> shareHelper?.createWhatsAppAction()
            R.id.rb_twitter -> shareHelper?.createTwitterAction()
            R.id.et_search -> SearchActivity.start(this)
        }
    }

    override fun onStart(platform: Platform) {}
    override fun onSuccess(platform: Platform) {}
    override fun onError(platform: Platform) {}
    override fun onCancel(platform: Platform) {}
    // Only a missing target app gets a message; the other share outcomes are ignored.
    override fun onNotInstalled(platform: Platform?) {
        val toast = Toast.makeText(this, resources.getString(R.string.InvitationPage_ToastTryOthers), Toast.LENGTH_SHORT)
        toast.show()
    }


    // Incoming messages are accepted but not acted on here.
    override fun onReceiveMessage(message: Message) {}

    //同意好友请求
    fun agreeFriendRequest(friendId: Int, friendApplyBean: FriendApplyBean) {
        // The result of the acceptance request arrives through this callback; only success changes
        // state, and failures are only logged.
        RequestFriendAccept(friendId.toString(), object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            fun onAgreeSuccess(baseResponse: BaseResponse<String>?) {
                // The bean is the same object held in friendApplies, so marking it passed here
                // changes the list that the adapter redraws.
                friendApplyBean.setIsPass(1)
                ApplyFriendDBUtil.saveApply(friendApplyBean)
                adapter?.setNewData(friendApplies)
                adapter?.notifyDataSetChanged()
                val localBroadcastManager = LocalBroadcastManager.getInstance(this@AddFriendsActivity)
                // A local broadcast with action action_add_friend lets other screens registered
                // for it learn that a friend was added.
                localBroadcastManager.sendBroadcast(Intent("action_add_friend"))
                // An automatic message is inserted for the new friend from their id, nickname and
                // avatar, and then the chat with them opens.
                AgressUtil.insertAutoMessage(friendApplyBean.userId,
                        friendApplyBean.nickName, friendApplyBean.headPic)
                ChatActivity.startChat(friendApplyBean.userId, this@AddFriendsActivity)
            }

            override fun success(response: BaseResponse<String>?) {
                onAgreeSuccess(response)
            }


            // On an error the request stays unpassed and the list stays unchanged.
            override fun onErrorCode(errorCode: Int) {
                Logger.log("agree failure  $friendId ")
            }

            override fun onException(resultBean: ResultResponse?) {
                Logger.log("agree onException   ")
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow closes this screen; super is still called for every item.
        if (item?.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
