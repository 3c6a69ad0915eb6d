package com.evmevex.ready.store

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.StringUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.login.LoginActivity
import com.evmevex.ready.recharge.ui.RechargeActivity
import com.evmevex.ready.wallet.ui.DailyTaskActivity
import com.evmevex.ready.web.BaseWebViewActivity
import com.evmevex.ready.web.invitation.InvitationWebViewActivity

import java.net.URLDecoder
import java.util.HashMap

/**
 *
 * store WebViewActivity
 *
 */
class StoreWebViewActivity : BaseWebViewActivity() {
    /**
     * Created on first use by findCachedView; maps a view id to the view found for it.
     */
    private var viewCache66: HashMap<Int, View>? = null
    override fun getPageTitle(): String? {
        return resources.getString(R.string.MainPage_Shop)
    }

    /**
     * The title and button lookups must come after the inflate call, because those views live in
     * the inflated store toolbar layout; the title cast is non-null, so a layout without tv_title
     * throws here.
     */
    override fun configureToolbar(toolbar_webview: Toolbar): Boolean {
        toolbar_webview.addView(View.inflate(this, R.layout.layout_store_toolbar, null))
        val tvTitle = findCachedView(R.id.tv_title) as TextView
        tvTitle.text = resources.getString(R.string.MainPage_Shop)
        val iv_page_up = findCachedView(R.id.iv_page_up) as FrameLayout?
        iv_page_up?.setOnClickListener {
            // Page-up walks the page's own history first and only leaves through onBackPressed
            // when the WebView is absent or has nothing to go back to.
            if (findCachedView(R.id.web_view_webview) as WebView? != null && (findCachedView(R.id.web_view_webview) as WebView).canGoBack()) {
                (findCachedView(R.id.web_view_webview) as WebView).goBack()
            } else {
                onBackPressed()
            }
        }
        // Unlike page-up, the back icon closes the activity at once, whatever the web history
        // holds.
        val ivBack = findCachedView(R.id.iv_back) as FrameLayout?
        ivBack?.setOnClickListener(View.OnClickListener { finish() })
        return true
    }

    override fun getPageUrl(): String? {
        // The base address is read from RequestUrlUtil under the key "shop_h5".
        val url = RequestUrlUtil.getUrl("shop_h5")
        Log.e(getClassName(), "h5 mall url ==$url")
        return buildUrl(url)
    }

    private fun buildUrl(url: String): String {
        val params = HashMap<String, String>()
        // The uid is only added when the instance, user and userId are all non-null; for userId 42
        // the map holds "uid" -> "42". With no user the map stays empty, yet the returned URL
        // still ends in "?" plus whatever buildQueryString yields.
        Ready.getInstance()?.user?.userId?.let { params["uid"] = it.toString() }
        val query = StringUtil.buildQueryString(params, false, true)
        Log.e(getClassName(), "url===" + url + "?" + query)
        return "$url?$query"
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Log.e(getClassName(), "shouldOverrideUrlLoading===")
            if (url.startsWith("pie://")) {
                var json = url.replace("pie://", "")
                json = URLDecoder.decode(json, "UTF-8")
                Log.e(getClassName(), "decode===$json")
                try {
                    val map = JSON.parseObject(json, Map::class.java)
                    // The handler is compared by equality with each string, so a missing,
                    // non-string or unknown handler, like "wakeup" and "invite", matches no action
                    // and the link is still swallowed.
                    val handler = map["handler"]
                    if (handler == "task") {
                        // This branch and the login branch build their Intent on
                        // Ready.getLocationByLocale() rather than on this activity; login also
                        // sets FLAG_ACTIVITY_NEW_TASK.
                        startActivity(Intent(Ready.getLocationByLocale(), DailyTaskActivity::class.java))
                    } else if (handler == "wakeup") {
                        // ignored
                    } else if (handler == "recharge") {
                        startActivity(Intent(this@StoreWebViewActivity, RechargeActivity::class.java))
                    } else if (handler == "share") {
                        InvitationWebViewActivity.Companion.start(this@StoreWebViewActivity)
                    } else if (handler == "close") {
                        finish()
                    } else if (handler == "im") {
                        // For "im" and "toast", "params" holds a second JSON string nested in the
                        // outer object, so it is parsed again before the "uId" or "message" field
                        // is read.
                        val json1 = map["params"] as String?
                        val param = JSON.parseObject(json1, Map::class.java)
                        val userId = param["uId"] as String?
                        if (userId != null) {
                            ChatActivity.startChat(userId, this@StoreWebViewActivity)
                        }
                    } else if (handler == "invite") {
                        // ignored
                    } else if (handler == "login") {
                        startActivity(Intent(Ready.getLocationByLocale(), LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } else if (handler == "toast") {
                        val json1 = map["params"] as String?
                        val param = JSON.parseObject(json1, Map::class.java)
                        val message = param["message"] as String?
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(this@StoreWebViewActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    return true
                } catch (e: Exception) {
                    // Parse failures and bad casts end up here; after logging, control reaches the
                    // final return true.
                    Log.e(getClassName(), "failed to handle bridge url", e)
                }
            } else if (view != null) {
                // The link is loaded by hand into the same view.
                view.loadUrl(url)
            }
            return true
        }
    }

    override fun initWebViewClient() {
        // Hard cast: the layout must contain web_view_webview by the time this runs.
        val webView = findCachedView(R.id.web_view_webview) as WebView
        webView.webViewClient = webViewClient
    }


    companion object {
        fun start(ctx: Activity) {
            val intent = Intent(ctx, StoreWebViewActivity::class.java)
            // The caller gets the result back under request code 101.
            ctx.startActivityForResult(intent, 101)
        }
    }

    /**
     * Misses go to findViewById and are stored. A null result is stored too but reads as a miss,
     * so a view that is absent is searched for again on every call.
     */
    override fun findCachedView(id: Int): View? {
        if (this.viewCache66 == null) {
            this.viewCache66 = java.util.HashMap()
        }
        var view: View? = viewCache66!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache66!![id] = view
        }
        return view
    }
}
