/*
 * Bridge object whose @JavascriptInterface methods a game page in a WebView can call to signal mic
 * changes, game results, network errors, start and user exit. Every handler body is empty, so
 * these calls have no effect here.
 */
package com.evmevex.ready.game

import android.webkit.JavascriptInterface

class ReadyH5GameJsCallback {

    /**麦克风打开 */
    @JavascriptInterface
    fun onMicOpened() {

    }

    @JavascriptInterface
    fun onMicClosed() {

    }

    /**PVP游戏结束 */
    @JavascriptInterface
    fun onPVPGameResult(data: String) {

    }

    /**单人游戏结束 */
    @JavascriptInterface
    fun onSingleGameResult(data: String) {

    }



    /**网络异常 */
    @JavascriptInterface
    fun onNetworkError(code: Int) {

    }

    /**游戏开始 */
    @JavascriptInterface
    fun onGameStart() {

    }

    /**游戏退出 用户主动 */
    @JavascriptInterface
    fun onUserExit() {

    }

}
