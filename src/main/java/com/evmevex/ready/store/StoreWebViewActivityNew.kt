package com.evmevex.ready.store

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.StringUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.login.LoginActivity
import com.evmevex.ready.recharge.ui.RechargeActivity
import com.evmevex.ready.wallet.ui.DailyTaskActivity
import com.evmevex.ready.web.XwalkViewBaseWebViewActivity
import com.evmevex.ready.web.invitation.InvitationWebViewActivity

import java.net.URLDecoder
import java.util.HashMap

import org.xwalk.core.XWalkResourceClient
import org.xwalk.core.XWalkView

/**
 *
 * store WebViewActivity
 *
 */
class StoreWebViewActivityNew : XwalkViewBaseWebViewActivity() {
    /**
     * Filled on demand by findCachedView; keyed by view id.
     */
    private var viewCache67: HashMap<Int, View>? = null
    override fun getTitleText(): String? {
        return resources.getString(R.string.MainPage_Shop)
    }

    /**
     * The inflate must come before the lookups, since tv_title and iv_back belong to the inflated
     * layout; no history navigation is wired here.
     */
    override fun hasCustomToolbar(toolbar_webview: Toolbar): Boolean {
        toolbar_webview.addView(View.inflate(this, R.layout.layout_store_toolbar, null))
        val tvTitle = findCachedView(R.id.tv_title) as TextView
        tvTitle.text = resources.getString(R.string.MainPage_Shop)
        val ivBack = findCachedView(R.id.iv_back) as FrameLayout?
        ivBack?.setOnClickListener(View.OnClickListener { finish() })
        return true
    }


    override fun getUrl(): String? {
        val url = RequestUrlUtil.getUrl("shop_h5")
        Log.e(className, "h5 mall url ==$url")
        return buildUrl(url)
    }

    private fun buildUrl(url: String): String {
        val params = HashMap<String, String>()
        // Null user or userId leaves the parameter map empty; userId 7 gives "uid" -> "7".
        Ready.getInstance()?.user?.userId?.let { params["uid"] = it.toString() }
        val query = StringUtil.buildQueryString(params, false, true)
        Log.e(className, "url===" + url + "?" + query)
        return "$url?$query"
    }

    /**
     * lazy delays the view lookup until configureWebView first reads this property, not the moment
     * the activity object is constructed, when no layout is set.
     */
    private val resourceClient: XWalkResourceClient by lazy { object : XWalkResourceClient(findCachedView(R.id.web_view_webview) as XWalkView?) {

        override fun onLoadFinished(view: XWalkView?, url: String?) {
            if (url?.startsWith("pie://") == true) shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: XWalkView?, url: String?): Boolean {
            Log.e(className, "shouldOverrideUrlLoading===")
            // The non-null assertion throws if the client is handed a null url.
            if (url!!.startsWith("pie://")) {
                var json = url.replace("pie://", "")
                json = URLDecoder.decode(json, "UTF-8")
                Log.e(className, "decode===$json")
                try {
                    val map = com.alibaba.fastjson.JSON.parseObject(json, Map::class.java)
                    // Unlike the WebView client, no return sits inside the try, so handled,
                    // unknown and failed messages all leave through the single return true below.
                    val handler = map["handler"]
                    if (handler == "task") {
                        startActivity(Intent(Ready.getLocationByLocale(), DailyTaskActivity::class.java))
                    } else if (handler == "wakeup") {
                        // ignored
                    } else if (handler == "recharge") {
                        startActivity(Intent(this@StoreWebViewActivityNew, RechargeActivity::class.java))
                    } else if (handler == "share") {
                        InvitationWebViewActivity.Companion.start(this@StoreWebViewActivityNew)
                    } else if (handler == "close") {
                        finish()
                    } else if (handler == "im") {
                        val json1 = map["params"] as String?
                        val param = com.alibaba.fastjson.JSON.parseObject(json1, Map::class.java)
                        val userId = param["uId"] as String?
                        if (userId != null) {
                            ChatActivity.startChat(userId, this@StoreWebViewActivityNew)
                        }
                    } else if (handler == "invite") {
                        // ignored
                    } else if (handler == "login") {
                        startActivity(Intent(Ready.getLocationByLocale(), LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } else if (handler == "toast") {
                        // As with "im", the payload is a nested JSON string under "params"; a null
                        // or missing "message" shows nothing.
                        val json1 = map["params"] as String?
                        val param = com.alibaba.fastjson.JSON.parseObject(json1, Map::class.java)
                        val message = param["message"] as String?
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.printInfo(message!!)
                        }
                    }

                } catch (e: Exception) {
                    // The decoded payload is logged with the error, so a bad bridge message can be
                    // read from the log.
                    Log.e(className, "handle message failed: $json", e)
                }
            } else if (view != null) {
                // Non-bridge addresses are reloaded into the same XWalkView, and the method still
                // reports them as handled.
                view.loadUrl(url)
            }
            return true
        }
    } }

    override fun configureWebView() {
        // Reading resourceClient here triggers its lazy construction against this same view; the
        // cast throws if the layout lacks it.
        val webView = findCachedView(R.id.web_view_webview) as XWalkView
        webView.setResourceClient(resourceClient)
    }


    companion object {
    }

    /**
     * Returns the cached view for the id. A miss calls findViewById and stores the result, null
     * included, so a missing view is looked up afresh each time.
     */
    override fun findCachedView(id: Int): View? {
        if (this.viewCache67 == null) {
            this.viewCache67 = java.util.HashMap()
        }
        var view: View? = viewCache67!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache67!!.put(id, view)
        }
        return view
    }
}
