/*
 * Exposes a set of methods to a game page's JavaScript. Each method carries both the WebView and
 * the Crosswalk JavascriptInterface annotations, so one object serves either engine. Every call is
 * forwarded to the optional callback, and a null callback turns the call into a no-op.
 * OnJsCallBack holds the hooks common to all games, while PvpGameCallBack and SingleGameCallBack
 * add mode-specific ones. The mode-specific bridge methods reach a callback only through a safe
 * cast to the matching interface. On Android WebView these methods run on a background bridge
 * thread, so implementations must move UI work to the main thread themselves.
 */
package com.evmevex.ready.game

import android.webkit.JavascriptInterface
import com.evmevex.ready.base.utils.Logger

class GameJsCallBack(private val callback: OnJsCallBack?) {

    /**
     * Each method name here is the name the page script calls, so renaming a method breaks the
     * script side.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun close_view() {
        callback?.onViewClosed()
        Logger.info("GameJsCallBack call back close_view()")
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun showLoading() {
        callback?.onLoadingShown()
        Logger.info("GameJsCallBack call back showLoading()")
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun wsLinkError() {
        callback?.onWsLinkError()
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun wsIsClose(data: String) {
        // The data string is passed on unparsed; it is not interpreted anywhere in this class.
        callback?.onWsClosed(data)
    }

    /**
     * 展示比赛结果
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun showGameResult(data: String) {
        callback?.onGameResult(data)
        Logger.info("GameJsCallBack call back showGameResult " + data)
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun ohterPlayerState(state: String) {
        // The state string is passed on unchanged for the callback to interpret.
        callback?.onOtherPlayerState(state)
    }

    /**
     * 关闭加载 开始游戏
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun gameStart() {
        callback?.onGameStart()
        Logger.info("GameJsCallBack call back gameStart()")
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun mic_close() {
        callback?.onMicClose()
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun mic_open() {
        callback?.onMicOpen()
    }

    /**
     * 加载进度回调
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun myLoadProgress(pro: String) {
        // Progress arrives as a string and is not converted to a number here.
        callback?.onMyProgress(pro)
        Logger.info("GameJsCallBack call back my progress " + pro)
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun otherLoadProgress(pro: String) {
        callback?.onOtherProgress(pro)
        Logger.info("GameJsCallBack call back other progress " + pro)
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun gameScore(pro: String) {
        (callback as? SingleGameCallBack)?.let {
            it.onGameScore(pro)
            Logger.info("SingleGameCallBack call back gameScore " + pro)
        }
        Logger.info("GameJsCallBack call back gameScore " + pro)
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun startMatch() {
        (callback as? PvpGameCallBack)?.onStartMatch()
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun bestScore() {
        (callback as? SingleGameCallBack)?.onBestScore()
    }

    interface OnJsCallBack {
        fun onViewClosed()
        fun onLoadingShown()
        fun onWsLinkError()
        /**
         * The parameters are nullable, although the bridge methods above always pass non-null
         * strings.
         */
        fun onWsClosed(data: String?)
        fun onGameResult(result: String?)
        fun onOtherPlayerState(state: String?)
        fun onGameStart()
        fun onMicOpen()
        fun onMicClose()
        fun onMyProgress(progress: String)
        fun onOtherProgress(progress: String)
    }

    /**
     * Gives onStartMatch and both progress hooks empty defaults, so PvP implementers need not
     * handle progress.
     */
    interface PvpGameCallBack : OnJsCallBack {
        fun onStartMatch() {}

        override fun onMyProgress(progress: String) {}

        override fun onOtherProgress(progress: String) {}
    }

    interface SingleGameCallBack : OnJsCallBack {
        fun onGameScore(score: String)
        fun onBestScore()
    }

    /**
     * Gives empty defaults to seven hooks. Implementers still have to supply onViewClosed,
     * onGameResult, onGameStart, onMyProgress, onGameScore and onBestScore.
     */
    interface SimpleSingleCallBack : SingleGameCallBack {
        override fun onLoadingShown() {}

        override fun onWsLinkError() {}

        override fun onMicOpen() {}

        override fun onMicClose() {}

        override fun onOtherProgress(progress: String) {}

        override fun onOtherPlayerState(state: String?) {}

        override fun onWsClosed(data: String?) {}
    }

    companion object {

    }
}
