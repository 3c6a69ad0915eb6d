/*
 * Settles a single-player game with the same JSON and signing scheme as the relive request, but
 * without reliveTimes. Example: user "42", encoded id "g", score "100" and token "t" are signed as
 * the MD5 hex of "42_g_100_t". A null user id, score or token is signed as the text "null".
 */
package com.evmevex.ready.base.requets

import com.alibaba.fastjson.JSONObject
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.game.single.SingleGameSignUtil
import com.evmevex.ready.jsonbean.SingleGameResult

class RequestGameSingleSettle(
    gameId: Int,
    score: String?,
    gameToken: String?,
    back: HttpHandleCodeCallBack<BaseResponse<SingleGameResult>>?
) {
    init {
        val url = RequestUrlUtil.getUrl("single_game_settle")
        val jsonParams: JSONObject = JSONObject()
        val gameId_conceal = SingleGameSignUtil.encodeSignSeed(gameId)
        jsonParams.put("gameId", gameId_conceal)
        jsonParams.put("userId", Ready.getInstance()?.user?.userId)
        jsonParams.put("score", score)
        jsonParams.put("gameToken", gameToken)
        jsonParams.put(
            "sign",
            SingleGameSignUtil.md5Hex(Ready.getInstance()?.user?.userId + "_" + gameId_conceal + "_" + score + "_" + gameToken)
        )
        RequestFactory.postJson(url, jsonParams.toJSONString(), back)
    }
}
