/*
 * Lets the user type a numeric id and looks it up among locally stored friends when the keyboard's
 * search action fires. A match fills a user card with name, id and avatar, and no match shows a
 * row with the search label and the typed text instead. Tapping the result row opens the local
 * match's profile, or else asks the server for that id and opens the profile only if the server
 * finds the user. searchKeyword and searchedUser hold the last search, and onClick relies on
 * onEditorAction having set them first.
 */
package com.evmevex.ready.message.search.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.requets.RequestQueryUser
import com.evmevex.ready.base.utils.DBUtils
import com.evmevex.ready.base.utils.KeyboradUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.gen.FrendsBeanDao
import com.evmevex.ready.jsonbean.FrendsBean
import com.evmevex.ready.jsonbean.UserProfile
import com.evmevex.ready.personal.ui.PersonalInfoActivity

class SearchActivity : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Local friend found by the last search, or null when none matched.
     */
    private var searchedUser: FrendsBean? = null
    /**
     * Text of the last non-empty search; it is sent to the server when no local friend matched.
     */
    private var searchKeyword: String? = null

    companion object {
        fun start(ctx: Activity) {
            val intent = Intent(ctx, SearchActivity::class.java)
            ctx.startActivity(intent)
            // Fade animations replace the default transition when this screen opens.
            ctx.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out)
        }
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        findViewById<EditText>(R.id.et_search)?.setOnEditorActionListener(this)
        findViewById<TextView>(R.id.tv_cancle).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener(this)
        // Focus goes to the search field at once and the keyboard is kept up.
        focusSearchInput(this, findViewById<EditText>(R.id.et_search))

    }


    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Handles the IME search action or a hardware search key; other editor actions return
        // false so the system handles them.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_SEARCH) {
            searchKeyword = findViewById<EditText>(R.id.et_search)?.getText().toString()
            // Empty input is consumed with no change to the result area.
            if (TextUtils.isEmpty(searchKeyword)) {
                return true
            }

            // The result row is shown for every non-empty search, whether or not it matched.
            findViewById<LinearLayout>(R.id.ll_user_info).setVisibility(View.VISIBLE)

            // The keyword is read as a numeric user id. Text that is not a valid Long has no local
            // match.
            searchedUser = searchKeyword!!.toLongOrNull()?.let { findFriendById(it) }
            if (searchedUser != null) {
                findViewById<RelativeLayout>(R.id.rl_user).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_search_id).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_user_name).text = searchedUser?.user?.nickName
                findViewById<TextView>(R.id.tv_user_id).setText(getString(R.string.user_id, searchedUser?.user?.userId))

                // The avatar loads only when the friend has a headPic that resolves to a non-empty
                // URL; otherwise the icon stays as it was, which can still be the search icon from
                // an earlier miss.
                if (!TextUtils.isEmpty(searchedUser?.user?.headPic)) {
                    if (!TextUtils.isEmpty(RequestUrlUtil.getSystemResourceUrl(searchedUser?.user?.headPic))) {
                        ImageUtil.displayCircleFallback(RequestUrlUtil.getSystemResourceUrl(searchedUser?.user?.headPic), findViewById<ImageView>(R.id.iv_icon))
                    }
                }

            } else {
                findViewById<RelativeLayout>(R.id.rl_user).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_search_id).setVisibility(View.VISIBLE)
                // Without a match the icon becomes the search icon and the row reads the search
                // label, a colon and the typed text, so typing 12345 shows the label followed by "
                // : 12345".
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_search)
                findViewById<TextView>(R.id.tv_search_id).setText(getString(R.string.AddFriendsPage_Search) + " : " + searchKeyword)
            }

            // The keyboard is hidden after a search, matched or not.
            KeyboradUtil.hideSoftInput(findViewById<EditText>(R.id.et_search))

            // Returning true marks the search as handled.
            return true
        }
        return false
    }

    private fun findFriendById(id: Long): FrendsBean? {
        val utils = DBUtils.getInstance(this)
        val session = utils.getDaoSession()
        val dao = session.frendsBeanDao
        dao.queryBuilder().build().list()
        // Friends match when their userId equals the given id; if several match, the first in the
        // list is returned.
        val list = dao.queryBuilder().where(FrendsBeanDao.Properties.userId.eq(id)).list()
        if (list != null && list.size > 0) {
            return list[0]
        }
        return null
    }


    private fun queryUser(userId: String) {
        // The loading indicator stays until one of the callbacks hides it.
        showLoading2()
        RequestQueryUser(userId, object : RequestQueryUser.OnQueryResult {
            override fun onSuccess(profie: UserProfile) {
                this@SearchActivity.hideLoading()
                // The profile opens with the typed id, not with data from the returned profile.
                PersonalInfoActivity.start(this@SearchActivity, userId)
            }

            override fun onFailure() {
                this@SearchActivity.hideLoading()
                // On failure a user-not-found toast is shown and this screen stays open.
                ToastUtil.show(R.string.AddFriendsPage_UserNoExist)
            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.tv_cancle -> finish()
            R.id.ll_user_info -> {
                // With no local match the keyword goes to the server; searchKeyword must have been
                // set by a search before this row is tapped.
                if (searchedUser == null) {
                    queryUser(searchKeyword!!)
                } else {
                    PersonalInfoActivity.start(this, searchedUser!!.userId)
                }
            }
        }
    }

    fun focusSearchInput(activity: Activity, editText: EditText) {
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        val win = activity.getWindow()
        // ALWAYS_VISIBLE asks the window to show the soft keyboard when it gains focus.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

}
