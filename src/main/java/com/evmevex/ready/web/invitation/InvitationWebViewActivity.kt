package com.evmevex.ready.web.invitation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.StringUtil
import com.evmevex.ready.web.BaseWebViewActivity

import java.net.URLDecoder

class InvitationWebViewActivity : BaseWebViewActivity() {
    var shareDialog: ShareDialog? = null

    companion object {
        fun start(ctx: Activity) {
            val intent = Intent(ctx, InvitationWebViewActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<WebView>(R.id.web_view_webview).setBackgroundResource(R.color.yellow_fff100)
        findViewById<WebView>(R.id.web_view_webview).setBackgroundColor(0)
        findViewById<AppBarLayout>(R.id.app_bar_layout_webview).visibility = View.GONE
        // With rl_root given as the parent, the header is attached to it and the returned view is
        // that root, so iv_back is searched for within it.
        val view = View.inflate(this, R.layout.invitation_webview_header, findViewById<RelativeLayout>(R.id.rl_root))
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun getPageTitle(): String? {
        return ""
    }

    override fun getPageUrl(): String? {
        // The base invite address is looked up by key; the code is then added to it as a query.
        val INVITATION: String? = RequestUrlUtil.getUrl("invite_friend")
        return buildInviteUrl(INVITATION)
    }

    private var invitationCode: String? = null

    fun getInvitationCode(): String? {
        return invitationCode
    }

    private fun buildInviteUrl(url: String?): String {
        val params = HashMap<String, String>()

        // With no user id the screen closes and an empty URL is returned, so no code is built.
        if (TextUtils.isEmpty(Ready.getInstance()?.user?.userId)) {
            finish()
            return ""
        }

        // The user id must parse as an Int, because toInt throws on non-numeric text. The padded
        // result is used both in the URL and in the share dialog.
        invitationCode = StringUtil.getPaddedUid(Ready.getInstance()?.user?.userId?.toInt()!!)
        params["code"] = invitationCode!!
        // Turns the single code entry into the query text that goes after the question mark.
        val inviteUrl = StringUtil.buildQueryString(params, false, true)
        android.util.Log.e(getClassName(), "url===" + url + "?" + inviteUrl)
        return url + "?" + inviteUrl
    }

    override fun initWebViewClient() {
        val webView: WebView = findViewById(R.id.web_view_webview)
        webView.webViewClient = client
    }

    private val client = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Log.e(getClassName(), "shouldOverrideUrlLoading url===$url")
            // ready:// links carry a URL-encoded JSON command from the page
            if (url.startsWith("ready://")) {
                val decodeStr = URLDecoder.decode(url.replace("ready://", ""), "UTF-8")
                Log.e(getClassName(), "decode===$decodeStr")
                // Any failure while parsing or handling the command is caught, so the page stays
                // where it is.
                try {
                    val dataMap = JSON.parseObject(decodeStr, Map::class.java)
                    // Only the share handler triggers an action; any other handler value, or a
                    // missing one, is ignored.
                    when (dataMap["handler"]) {
                        "share" -> {
                            shareDialog = ShareDialog(this@InvitationWebViewActivity, invitationCode!!)
                            shareDialog?.show()
                        }
                        else -> {
                        }
                    }
                } catch (ex: Exception) {
                    ex.toString()
                }
            } else {
                // Every other URL is loaded in this same web view. Returning true stops the system
                // from handling the URL itself.
                view?.loadUrl(url)
            }
            return true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed before the activity is gone, so its window does not outlive the
        // activity.
        if (shareDialog != null) {
            shareDialog?.dismiss()
            shareDialog = null
        }
    }
}
