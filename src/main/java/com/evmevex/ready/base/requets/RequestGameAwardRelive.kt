/*
 * Requests a revive in a single-player game by posting a signed JSON body to single_game_relive
 * from the constructor. The game id encoded by SingleGameSignUtil, not the raw id, is both sent
 * and signed. awardPool is sent but left out of the signed string.
 */
package com.evmevex.ready.base.requets

import com.alibaba.fastjson.JSONObject
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.game.single.SingleGameSignUtil
import com.evmevex.ready.jsonbean.GameRelive

class RequestGameAwardRelive(gameId: Int, score: String?, gameToken: String?, reliveTimes: Int, awardPool: JSONObject?, back: HttpHandleCodeCallBack<BaseResponse<GameRelive>>?) {

    init {
        val path = RequestUrlUtil.getUrl("single_game_relive")

        val json = JSONObject()
        val gId = SingleGameSignUtil.encodeSignSeed(gameId)
        json["gameId"] = gId
        val uId = Ready.getInstance()?.user?.userId
        json["userId"] = uId
        json["reliveTimes"] = reliveTimes
        json["gameToken"] = gameToken
        json["score"] = score
        json["awardPool"] = awardPool
        // Signed order: userId, encoded game id, score, gameToken, reliveTimes. For example, "7",
        // E, "120", "abc" and 1 give "7_E_120_abc_1". Null parts are appended as "null".
        val rawData = StringBuilder()
                .append(Ready.getInstance()?.user?.userId).append("_")
                .append(gId).append("_")
                .append(score).append("_")
                .append(gameToken).append("_")
                .append(reliveTimes)
                .toString()
        json["sign"] = SingleGameSignUtil.md5Hex(rawData)
        RequestFactory.postJson(path, json.toJSONString(), back)
    }

}
