/*
 * Configures a Crosswalk XWalkView to run H5 games and then drives it by loading URLs. The
 * constructor sets up the view once. After that, game pages are opened through loadGame,
 * loadLocalGame or the room variants, which join the local HTTP server base, the game's path and a
 * query of user and game data. Later calls push data into the running page by loading javascript:
 * URLs. Every load goes to the XWalkView first and then to VdsAgent.loadUrl at most once,
 * depending on two class checks. The only mutable state is gameOpened, which loadGame sets and
 * resetWebView reads.
 */
package com.evmevex.ready.game

import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView

import com.alibaba.fastjson.JSONObject
import com.growingio.android.sdk.agent.VdsAgent
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.requets.RequestSingleMaxScore
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.SdcardUtil
import com.evmevex.ready.jsonbean.BaseUser

import org.xwalk.core.XWalkResourceClient
import org.xwalk.core.XWalkView

/**
 * @功能: 加载H5的帮助类
 */
class GameWebViewManager(
    private val webView: XWalkView,
    jsCallBack: GameJsCallBack.OnJsCallBack?
) {

    /**
     * Only loadGame sets this, to true, and nothing here sets it back to false. So once any game
     * has loaded through loadGame, resetWebView no longer sends close_ws().
     */
    private var gameOpened = false

    /**
     * Runs once per manager. The resource client is an anonymous subclass with no overrides, so it
     * keeps the default XWalkResourceClient behavior.
     */
    init {
        /**
         * 设置XwalkView加载策略
         */
        webView.setResourceClient(object : XWalkResourceClient(webView) {
        })
        /**
         * 打开webView的调试开关
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_DEBUGGABLE comes from the app's own flags, so debugging of web contents is
            // turned on for debuggable builds and explicitly off for the rest.
            val debuggable = (webView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            WebView.setWebContentsDebuggingEnabled(debuggable)
        }

        // Scripts in pages opened from file: URLs may not read other file: URLs, while
        // setAllowFileAccess below still lets the view open local files.
        webView.getSettings().setAllowFileAccessFromFileURLs(false)
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setDomStorageEnabled(true)
        // With this mode, cached copies are used only while the server's caching rules allow it.
        // loadGame and loadLocalGame add the current time to the query so each load has a new URL.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT)
        webView.getSettings().setAllowFileAccess(true)
        // A wide viewport with overview mode makes the page use its declared viewport width and
        // start zoomed out to fit the screen. The next two settings then keep zoom off.
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setBuiltInZoomControls(false)
        // 不支持缩放
        webView.getSettings().setSupportZoom(false)

        // android xwalkview的js接口
        webView.addJavascriptInterface(GameJsCallBack(jsCallBack), "Pie")
    }

    /**
     * Returns the same view instance that init configured, not a copy.
     */
    fun getWebView(): XWalkView {
        return webView
    }

    /**
     * 调用webview的resume
     */
    fun resume() {
        // Timers are resumed before onShow, the reverse of the order in pause.
        webView.resumeTimers()
        webView.onShow()
    }

    /**
     * 调用webview的pause
     */
    fun pause() {
        webView.pauseTimers()
        webView.onHide()
    }

    /**
     * 调用webview的destroy
     */
    fun destroy() {
        // Loading is stopped first, then remembered SSL decisions are dropped, and the view is
        // released through onDestroy last.
        webView.stopLoading()
        webView.clearSslPreferences()
        webView.onDestroy()
    }

    /**
     * 调用H5方法
     */
    fun callJsFunction(function: String) {
        // function is a bare JavaScript function name called with no arguments, so "foo" becomes
        // javascript:foo().
        val url = "javascript:$function()"
        webView.loadUrl(url)
        var tracked = false
        // The URL goes to VdsAgent.loadUrl after the real load only when a class check matches.
        // The tracked flag keeps the second check from passing it a second time.
        if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, url)
            tracked = true
        }
        if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, url)
        }
    }

    /**
     * 加载空白页，未打开游戏时关闭ws
     */
    fun resetWebView() {
        if (webView != null) {
            // The blank page replaces whatever game page was showing.
            webView.loadUrl("about:blank")
            var tracked = false
            if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                    "android/webkit/WebView")) {
                VdsAgent.loadUrl(webView, "about:blank")
                tracked = true
            }
            if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                    "com/tencent/smtt/sdk/WebView")) {
                VdsAgent.loadUrl(webView, "about:blank")
            }
        }
        // close_ws() is loaded right after about:blank, and only while no game has been opened
        // through loadGame.
        if (!gameOpened) {
            if (webView != null) {
                webView.loadUrl("javascript:close_ws()")
                var tracked = false
                if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                        "android/webkit/WebView")) {
                    VdsAgent.loadUrl(webView, "javascript:close_ws()")
                    tracked = true
                }
                if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                        "com/tencent/smtt/sdk/WebView")) {
                    VdsAgent.loadUrl(webView, "javascript:close_ws()")
                }
            }
        }
    }

    /**
     * 加载指定游戏
     */
    fun loadGame(gameId: Int) {
        gameOpened = true
        // With gameId 7, the query reads ?<current millis>&gameid=7. The baseUrl comes from the
        // app-wide Ready instance at each call.
        val url = (Ready.getInstance()?.localHttpServer?.baseUrl
            + SdcardUtil.getGamePath(gameId) + "?" + System.currentTimeMillis() + "&gameid=" + gameId)
        webView.loadUrl(url)
        var tracked = false
        if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, url)
            tracked = true
        }
        if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, url)
        }
    }

    /**
     * Unlike loadGame, this leaves gameOpened unchanged and puts only the timestamp in the query,
     * with no gameid. A null id does nothing.
     */
    fun loadLocalGame(gameId: Int?) {
        if (gameId == null)
            return
        val url = Ready.getInstance()?.localHttpServer?.baseUrl
        val gameUrl = url + SdcardUtil.getGamePath(gameId)
        if (!TextUtils.isEmpty(gameUrl)) {
            val urlStr = "$gameUrl?${System.currentTimeMillis()}"
            Logger.log(urlStr)
            webView.loadUrl(urlStr)
            var tracked = false
            if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                    "android/webkit/WebView")) {
                VdsAgent.loadUrl(webView, urlStr)
                tracked = true
            }
            if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                    "com/tencent/smtt/sdk/WebView")) {
                VdsAgent.loadUrl(webView, urlStr)
            }
        }
    }

    /**
     * 加载游戏，加有房间参数
     * @param gameId 游戏ID
     * @param room 房间号
     */
    fun loadGameWithRoom(gameId: Int, room: String?) {
        // The room is encoded into the query. A null room shows up as "room=null".
        val loadUrl = buildUrl(gameId, room, null)
        Logger.log("GameWebViewManager url = $loadUrl")
        webView.loadUrl(loadUrl)
        var tracked = false
        if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, loadUrl)
            tracked = true
        }
        if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, loadUrl)
        }
    }

    /**
     * 加载游戏，带房间和额外参数
     * @param gameId 游戏ID
     * @param room 房间号
     */
    fun loadGameWithParams(gameId: Int, room: String?, params: String?) {
        // params goes into the query as given, after token and before the online-count and history
        // fields.
        val loadUrl = buildUrl(gameId, room, params)
        Logger.log("GameWebViewManager url = $loadUrl")
        webView.loadUrl(loadUrl)
        var tracked = false
        if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, loadUrl)
            tracked = true
        }
        if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, loadUrl)
        }
    }

    /**
     * 构建游戏的URL
     * @param gameId 游戏ID
     * @param room 房间号
     */
    private fun buildUrl(gameId: Int, room: String?, extraParams: String?): String {
        // The query starts with "?&" and holds the user's id, encoded head picture URL, gender,
        // encoded nickname, age from birthday and encoded token, all read again from Ready on each
        // call. Example: gameId 7 and room "a b" give ...?&gameid=7&room=a%20b&id=...
        val baseUrl = Ready.getInstance()?.localHttpServer?.baseUrl
        val gameUrl = baseUrl + SdcardUtil.getGamePath(gameId)
        val sb = StringBuilder(gameUrl)
        sb.append("?")
        sb.append("&gameid=$gameId")
        sb.append("&room=" + Uri.encode(room))
        sb.append("&id=" + Ready.getInstance()?.user?.userId)
        sb.append("&headimg=" + Uri.encode(RequestUrlUtil.getResourceHeadPicUrl(Ready.getInstance()?.user?.headPic)))
        sb.append("&sex=" + Ready.getInstance()?.user?.gender)
        sb.append("&name=" + Uri.encode(Ready.getInstance()?.user?.nickName))
        sb.append("&age=" + DateUtil.getYearsSince(Ready.getInstance()?.user?.birthday))
        sb.append("&friend=false")
        sb.append("&lang=200")
        sb.append("&token=" + Uri.encode(Ready.getInstance()?.user?.token))
        // extraParams is appended with no separator added, so it must start with its own '&' to
        // form a separate field.
        if (!TextUtils.isEmpty(extraParams)) {
            sb.append(extraParams)
        }
        // onLinePeople comes from cached game data and is left out when the game is not cached.
        // Likewise, playNum and winRate are added only when the user has a history for this game.
        val game = CacheGame.getGame(gameId)
        if (game != null) {
            sb.append("&onLinePeople=" + game.playingUsers)
        }
        val gameHistory = Ready.getInstance()?.user?.getGameHistory(gameId)
        if (null != gameHistory) {
            sb.append("&playNum=" + gameHistory.playCount)
            sb.append("&winRate=" + gameHistory.h5Rate)
        }
        return sb.toString()
    }

    /**
     * 向H5回调单个游戏最大得分
     */
    fun reportMaxScore(gameId: Int?, cancelTag: String) {
        // The score arrives later, when RequestSingleMaxScore calls onMaxScore, and cancelTag is
        // passed through to that request. Example: a score of 1200 becomes
        // javascript:bestScoreByClient({"maxScore":1200}).
        if (gameId == null)
            return
        RequestSingleMaxScore(gameId, cancelTag, object : RequestSingleMaxScore.CallBack {
            override fun onMaxScore(maxScore: Long) {
                val json = JSONObject()
                json["maxScore"] = maxScore
                val sjson = json.toJSONString()
                if (webView != null) {
                    var url = "javascript:bestScoreByClient($sjson)"
                    webView.loadUrl(url)
                    var tracked = false
                    if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                            "android/webkit/WebView")) {
                        VdsAgent.loadUrl(webView, url)
                        tracked = true
                    }
                    if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                            "com/tencent/smtt/sdk/WebView")) {
                        VdsAgent.loadUrl(webView, url)
                    }
                }
            }
        })
    }

    /**
     * 向H5传递连接游戏的参数
     */
    fun linkGame2(room: String?, gameId: Int, otherUser: BaseUser?, robot: Boolean) {
        // The JSON carries the same fields as buildUrl's query except friend and extra params.
        // Values stay raw, not URL-encoded, because they travel as a JSON argument.
        val json = JSONObject()
        json["id"] = Ready.getInstance()?.user?.userId
        json["room"] = room
        json["name"] = Ready.getInstance()?.user?.nickName
        json["headimg"] = RequestUrlUtil.getResourceHeadPicUrl(Ready.getInstance()?.user?.headPic)
        json["gameid"] = gameId
        json["sex"] = Ready.getInstance()?.user?.gender
        json["age"] = DateUtil.getYearsSince(Ready.getInstance()?.user?.birthday)
        json["token"] = Ready.getInstance()?.user?.token
        json["lang"] = 200
        val game = CacheGame.getGame(gameId)
        if (game != null) {
            json["onLinePeople"] = game.playingUsers
        }
        val gameHistory = Ready.getInstance()?.user?.getGameHistory(gameId)
        if (null != gameHistory) {
            json["playNum"] = gameHistory.playCount
            json["winRate"] = gameHistory.h5Rate
        }
        // Opponent fields, prefixed with o, are added only when robot is true. Otherwise otherUser
        // is not read at all.
        if (robot) {
            json["robot"] = 1
            json["oid"] = otherUser?.userId
            json["oheadimg"] = RequestUrlUtil.getResourceHeadPicUrl(otherUser?.headPic)
            json["osex"] = otherUser?.sex
            json["oname"] = otherUser?.nickName
            json["oage"] = DateUtil.getYearsSince(otherUser?.birthday)
        }

        //回调JS
        val fjson = json.toJSONString()
        // The page receives the whole object as one argument, as in
        // javascript:linkGame({"id":...,"room":...}). With fastjson's default serialization, keys
        // whose value is null are left out.
        val lastdata = "linkGame($fjson)"
        webView.loadUrl("javascript:$lastdata")
        var tracked = false
        if (VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl(webView, "javascript:$lastdata")
            tracked = true
        }
        if (!tracked && VdsAgent.isRightClass("org/xwalk/core/XWalkView", "loadUrl", "(Ljava/lang/String;)V",
                "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl(webView, "javascript:$lastdata")
        }
    }
}
