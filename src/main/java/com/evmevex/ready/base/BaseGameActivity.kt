package com.evmevex.ready.base

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.evmevex.ready.game.GameJsCallBack
import com.evmevex.ready.game.GameWebViewManager
import org.xwalk.core.XWalkView

/**
 * Full-screen host of an H5 game: sets the layout, wraps the web view in a GameWebViewManager in
 * initGame, and follows the screen's life cycle. Back is disabled.
 */
abstract class BaseGameActivity : BaseActivity() {

    abstract val jsCallBack: GameJsCallBack.OnJsCallBack?
    abstract val webView: XWalkView
    abstract val layoutId: Int

    var webViewManager: GameWebViewManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        hideSystemUi()
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initGame()
    }

    open fun initGame() {
        webViewManager = GameWebViewManager(webView, jsCallBack)
    }

    /** The "score" of the page's gameScore JSON, e.g. {"score":"12"} gives "12". */
    fun parseScore(json: String): String = JSON.parseObject(json).getString("score")

    override fun onResume() {
        super.onResume()
        webViewManager?.resume()
    }

    override fun onStop() {
        super.onStop()
        webViewManager?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        webViewManager?.destroy()
    }

    override fun onBackPressed() {
    }
}
