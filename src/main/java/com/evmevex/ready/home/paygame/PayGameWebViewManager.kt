package com.evmevex.ready.home.paygame

import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.SdcardUtil
import com.evmevex.ready.base.utils.StringUtil
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameHistory
import com.evmevex.ready.jsonbean.PayGameMatchResults
import java.net.URLDecoder
import org.xwalk.core.XWalkResourceClient
import org.xwalk.core.XWalkView

class PayGameWebViewManager(private val webview: XWalkView, private val callBack: OnPayGameWebViewCallBack?) {

    private val logTag = javaClass.simpleName

    init {
        // Every navigation the page starts goes through handleUrl, which always returns true, so
        // the view never follows a link by itself; handleUrl decides whether to load it.
        webview.setResourceClient(object : XWalkResourceClient(webview){
            override fun shouldOverrideUrlLoading(view: XWalkView?, url: String?): Boolean {
                return handleUrl(view, url)
            }

        })
        // Remote debugging of web contents is switched on only for debuggable builds on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (webview.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        val settings = webview.settings
        // Scripts on file: pages may not read other file: URLs, while the view itself may still
        // load local files; zoom is off both through the built-in controls flag and through
        // setSupportZoom.
        settings.allowFileAccessFromFileURLs = false
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.allowFileAccess = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = false
        webview.settings.setSupportZoom(false)
    }

    /**
     * game must be non-null, or the !! on its gameId throws. The page address is the local
     * server's base URL followed by the game's index path on storage, and the match results supply
     * the room and signing fields added by buildGameUrl.
     */
    fun loadGame(game: Game?, payGameMatchResults: PayGameMatchResults?) {
        val html = Ready.instance?.localHttpServer?.baseUrl + SdcardUtil.getGameIndexPath(game?.gameId!!)
        Logger.logInfo("GameWebViewManager html = $html")
        val url = buildGameUrl(html, game, payGameMatchResults)
        Logger.logInfo("GameWebViewManager url = $url")
        webview.loadUrl(url)
    }

    /**
     * Each !! below is a precondition: a missing gameCode, gender, nickname, roomId, token,
     * signature or system_resource_url nav entry throws instead of producing a URL. String
     * templates turn an absent userId, gameId, diamond count or coin count into the text null. The
     * map is a HashMap, so the order of parameters in the query is not fixed.
     */
    private fun buildGameUrl(html: String, game: Game?, payGameMatchResults: PayGameMatchResults?): String {
        val map = HashMap<String, String>()
        map["userId"] = "${Ready.instance?.user?.userId}"
        map["gameId"] = "${game?.gameId}"
        map["gameCode"] = game?.gameCode!!
        map["sex"] = Ready.instance?.user?.gender?.toString()!!
        map["name"] = Ready.instance?.user?.nickName!!
        map["gold"] = "${Ready.instance?.user?.diamondCount}"
        map["coin"] = "${Ready.instance?.user?.coinCount}"
        map["roomId"] = payGameMatchResults?.roomId!!
        map["userGameToken"] = payGameMatchResults?.userGameToken!!
        map["signature"] = payGameMatchResults?.signature!!



        map["resourceHeadPic"] = Ready.instance?.globalNav?.navs?.get("system_resource_url")!!

        // Online count is added only when the game is known; play count and win rate also need a
        // stored history for that game, e.g. playCount 12 gives playNum=12.
        var history: GameHistory? = null
        if (game != null) {
            map["onLinePeople"] = "${game.playingUsers}"
            history = Ready.instance?.user?.getGameHistory(game.gameId)
            if (history != null) {
                map["playNum"] = "${history.playCount}"
                map["winRate"] = history.h5Rate.toString()
            }
        }
        return html + "?" + StringUtil.buildQueryString(map, false, false);
    }

    fun handleUrl(view: XWalkView?, url: String?): Boolean {
        // A null url throws here.
        if (url!!.startsWith("ready://")) {
            //如果开头是Ready协议的话,则解析
            if (!isFromGameServer(view)) {
                return true
            }
            val decode = URLDecoder.decode(url!!.replace("ready://", ""), "UTF-8")
            Log.e(logTag, "decode===" + decode)
            try {
                @Suppress("UNCHECKED_CAST")
                val map = JSON.parseObject(decode, Map::class.java) as Map<String, Any?>
                when (map["handler"]) {
                    "SoundOnOff" -> {
                        // params must be JSON text held as a string; a nested object fails the
                        // String cast and, like malformed JSON, ends in the catch below.
                        // getIntValue gives 0 for a missing state, so that counts as off, and
                        // states other than 0 and 1 are ignored.
                        val paramsMap = map["params"]
                        if (paramsMap!= null) {
                            val state = JSONObject.parseObject(paramsMap as String?).getIntValue("state")
                            Log.e(logTag, "SoundOnOff state ==" + state)
                            when (state) {
                                0 -> callBack?.onSoundOff()
                                1 -> callBack?.onSoundOn()
                            }

                        }
                    }
                    "MicOnOff" -> {
                        // Same params rules as SoundOnOff: 0 turns the microphone off, 1 turns it
                        // on, and any other value does nothing.
                        val paramsMap = map["params"]
                        if (paramsMap!= null) {
                            val state = JSONObject.parseObject(paramsMap as String?).getIntValue("state")
                            Log.e(logTag, "MicOnOff state == " + state)
                            when (state) {
                                0 -> callBack?.onMicOff()
                                1 -> callBack?.onMicOn()
                            }

                        }
                    }
                    "close" -> {
                        Log.e(logTag, "close")
                        callBack?.onClose()
                    }
                    "charge" -> {
                        Log.e(logTag,"charge")
                        callBack?.onCharge()
                    }
                    "betAmount" -> {
                        // recognised, but nothing to do
                    }
                    "loadComplete" -> {
                        Log.e(logTag,"loadComplete")
                        callBack?.onLoadComplete()
                    }
                    "loadProgress" -> {
                        // proValue is passed through as read, so a missing value reports 0.
                        val paramsMap = map["params"]
                        if (paramsMap!= null) {
                            val proValue = JSONObject.parseObject(paramsMap as String?).getIntValue("proValue")
                            callBack?.onLoadProgress(proValue)
                        }
                    }
                }
            } catch (e: Exception) {
                // Parse and cast failures end here, and no callback fires for that request.
                e.toString()
            }
        } else if (!url.startsWith("file:", ignoreCase = true)) {
            // Any other URL that is not file: is loaded again in this view, so links stay inside
            // it.
            webview?.loadUrl(url)
        }
        return true
    }

    /**
     * Returns true only when both the local server's base URL and the current page URL are known,
     * the base is non-empty, and the page URL begins with it; an empty base would otherwise match
     * every page.
     */
    private fun isFromGameServer(view: XWalkView?): Boolean {
        val baseUrl = Ready.instance?.localHttpServer?.baseUrl?.toString() ?: return false
        val current = view?.url ?: return false
        return baseUrl.isNotEmpty() && current.startsWith(baseUrl)
    }

    /**
     * Each method matches one handler name sent by the page, and all of them are called only from
     * handleUrl.
     */
    interface OnPayGameWebViewCallBack {
        fun onLoadProgress(proValue: Int)
        fun onMicOn()
        fun onMicOff()
        fun onClose()
        fun onSoundOn()
        fun onSoundOff()
        fun onCharge()
        fun onLoadComplete()
    }
}
