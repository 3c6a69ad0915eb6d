/*
 * Starts a single-player game by sending a GET with the game id, tagged with cancelTag, and passes
 * the typed reply to the callback, which may be null.
 */
package com.evmevex.ready.base.requets

import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.SingleGameBegin

class RequestGameSingleBegin(
    gameId: Int,
    cancelTag: String,
    back: HttpHandleCodeCallBack<BaseResponse<SingleGameBegin>>?
) {
    init {
        val url = RequestUrlUtil.getUrl("ranking_single_game_begin")
        val params: HashMap<String, String> = HashMap<String, String>()
        // Appending "" does not change the value; toString already gives the decimal text of
        // gameId.
        params.put("gameId", gameId.toString() + "")
        RequestFactory.getWithTagAndParams(url, cancelTag, params, back)
    }
}
