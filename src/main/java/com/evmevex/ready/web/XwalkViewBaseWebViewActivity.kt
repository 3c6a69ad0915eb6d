/*
 * Sets up a web page screen for subclasses. onCreate inflates the layout and then either leaves
 * the toolbar to the subclass or makes it the action bar, with the subclass's title and an up
 * arrow. It then applies fixed WebView settings and loads the URL the subclass supplies.
 * Subclasses must provide getUrl and getTitleText, and may override hasCustomToolbar and
 * configureWebView.
 */
package com.evmevex.ready.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.WebSettings

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity

import kotlinx.android.synthetic.main.activity_xwalk_webview_view.*

abstract class XwalkViewBaseWebViewActivity : BaseActivity() {
    // Holds the simple name of the runtime subclass, not of this base class, because javaClass is
    // resolved on the instance.
    val className: String = javaClass.simpleName

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_xwalk_webview_view)
        // When a subclass returns true, it has taken over toolbar_webview, so the title, the
        // action bar and the up arrow are all left unset here.
        if (!hasCustomToolbar(toolbar_webview)) {
            toolbar_webview.title = getTitleText()
            setSupportActionBar(toolbar_webview)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Settings must be in place before loadUrl below, so that the first load already runs with
        // JavaScript, DOM storage and the chosen cache mode.
        initWebSettings()

        web_view_webview.loadUrl(getUrl())
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val settings = web_view_webview.settings

        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.javaScriptEnabled = true           // 启用JavaScript
        settings.domStorageEnabled = true           // 启用DOM Storage，可以使用如 localStorage 这样的API。
        // Cached copies are used even when expired, and the network is used only on a cache miss.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK  // cache优先
        settings.allowFileAccess = true             // 设置是否允许 WebView 使用  File 协议
        // Together with overview mode, the page is laid out at its declared viewport width and
        // then zoomed out to fit the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = false
        settings.setSupportZoom(false)
        // Runs after all the defaults above, so an override can change any of them.
        configureWebView()
        setupExtras()
    }

    open fun configureWebView() {}
    abstract fun getUrl(): String?

    private fun setupExtras() {}

    abstract fun getTitleText(): String?

    open fun hasCustomToolbar(toolbar_webview: Toolbar): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
