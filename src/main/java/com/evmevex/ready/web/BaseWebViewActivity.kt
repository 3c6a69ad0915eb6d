/*
 * Base screen that shows one web page, with the URL and title supplied by the subclass. onCreate
 * inflates the layout, lets the subclass take over the toolbar or else installs it as the action
 * bar, configures the WebView and its clients, and only then loads the URL. The up arrow and the
 * back key step back through the page history before leaving the screen, and onDestroy destroys
 * the WebView.
 */
package com.evmevex.ready.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity

import kotlinx.android.synthetic.main.activity_web_view.*

abstract class BaseWebViewActivity : BaseActivity() {
    // Evaluated on the concrete instance, so it holds the subclass's simple name; it is used as
    // the log tag.
    private val className = this.javaClass.simpleName

    fun getClassName() = className

    abstract fun getPageUrl(): String?
    abstract fun getPageTitle(): String?

    open fun configureToolbar(toolbar: Toolbar): Boolean {
        // Return true when the subclass has fully set up the toolbar; false makes onCreate apply
        // the page title and install the toolbar as the action bar with an up arrow.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        if (!configureToolbar(toolbar_webview)) {
            toolbar_webview.title = (getPageTitle())
            setSupportActionBar(toolbar_webview)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Settings and clients are applied before loadUrl so they already hold for the first page
        // load.
        initWebSettings()

        val web = web_view_webview
        val url = getPageUrl()
        web.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val webView = web_view_webview
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.allowFileAccess = true //设置可以访问文件
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //支持内容重新布局
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.settings.useWideViewPort = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.setAppCacheEnabled(true)
        webView.settings.domStorageEnabled = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webView.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        // Every load goes to the network instead of using the HTTP cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        initWebViewClient()
        initWebChromeClient()
    }

    open fun initWebViewClient() {
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app; subclasses may override this to install their own client.
        web_view_webview.webViewClient = WebViewClient()
    }

    private fun initWebChromeClient() {
        val webView = web_view_webview
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.e(getClassName(), "newProgress == " + newProgress)
                // 100 means the page has finished, so the bar is hidden; any lower value shows the
                // bar at that percentage, for example 40 shows it 40 percent full.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow first walks back through web history and consumes the event; only when
        // there is no previous page does it call onBackPressed.
        if (item?.itemId == android.R.id.home) {
            //点击返回按钮的时候判断有没有上一页
            if (web_view_webview != null && web_view_webview.canGoBack()) {
                web_view_webview.goBack()
                return true
            }
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        if (web_view_webview != null) {
            // The WebView is destroyed before the activity's own teardown runs.
            web_view_webview.destroy()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Same rule as the up arrow: the back key goes to the previous page and is consumed if one
        // exists; otherwise it is passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //点击返回按钮的时候判断有没有上一页
            if (web_view_webview != null && web_view_webview.canGoBack()) {
                web_view_webview.goBack()
                return true
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

}
