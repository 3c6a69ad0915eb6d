/*
 * Posts a matching request for the given game, then reports a start-of-matching data point; the
 * report is made right after the request is queued, without waiting for its result.
 */
package com.evmevex.ready.base.requets

import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestGameMatch(gameId:Int,callBack: HttpHandleCodeCallBack<String>) {

    init {
        var url=RequestUrlUtil.getUrl("game_match")
        var requestParamsMap= hashMapOf<String,String>()
        requestParamsMap["gameId"]=gameId.toString()
        RequestFactory.postWithParams(url,requestParamsMap,callBack)
        DataPointNew.reportGameStartMatch(gameId);
    }
}
