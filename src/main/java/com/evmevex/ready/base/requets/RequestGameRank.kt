/*
 * Builds a ranking URL from the top_ranking base and sends a GET, with three constructors that
 * differ only in their query parameters. The path is always base/gameType/gameId/top/limit, and
 * watching carries the current user id. Through the null-safe chain, that id becomes the text
 * "null" when no user is available. If the base URL is empty, nothing is sent and the callback is
 * never called.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import android.util.Log
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.GameShowBean

class RequestGameRank {
    constructor(gameType: Int, gameId: Int, limit: Int,
                requestCallBack: HttpHandleCodeCallBack<out BaseResponse<GameShowBean>?>) {
        val url = RequestUrlUtil.getUrl("top_ranking")
        if (!TextUtils.isEmpty(url)) {
            // Example: base "u", gameType 1, gameId 7, limit 10 and user "42" give
            // "u/1/7/top/10?watching=42".
            val requestUrl = "$url/$gameType/$gameId/top/$limit?watching=" + Ready.getInstance()?.user?.userId
            Log.e("RequestGameRank", "url== $requestUrl")
            RequestFactory.getWithCallback(requestUrl, requestCallBack)
        }
    }

    constructor(gameType: Int, gameId: Int, limit: Int,
                scope: Int, scopeId: String,
                requestCallBack: HttpHandleCodeCallBack<out BaseResponse<GameShowBean>?>,
                cancelTag: String?) {
        val url = RequestUrlUtil.getUrl("top_ranking")
        if (!TextUtils.isEmpty(url)) {
            val requestUrl = (url + "/" + gameType + "/" + gameId + "/top/" + limit + "?scope=" + scope
                    + "&scope_id=" + scopeId + "&watching=" + Ready.getInstance()?.user?.userId
                    )
            // Unlike the first constructor, this one sends the request with cancelTag attached and
            // adds scope and scope_id before watching.
            RequestFactory.getWithTag(requestUrl, cancelTag, requestCallBack)
        }
    }

    constructor(gameType: Int, gameId: Int, limit: Int,
                game: Int,
                scope: Int, scopeId: String,
                requestCallBack: HttpHandleCodeCallBack<out BaseResponse<GameShowBean>?>,
                cancelTag: String?) {
        val url = RequestUrlUtil.getUrl("top_ranking")
        if (!TextUtils.isEmpty(url)) {
            // Same as the scoped form, with game inserted between scope_id and watching.
            val requestUrl = (url + "/" + gameType + "/" + gameId + "/top/" + limit + "?scope=" + scope
                    + "&scope_id=" + scopeId + "&game=" + game + "&watching=" + Ready.getInstance()?.user?.userId
                    )
            RequestFactory.getWithTag(requestUrl, cancelTag, requestCallBack)
        }
    }
}
