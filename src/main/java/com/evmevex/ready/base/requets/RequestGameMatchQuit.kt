/*
 * Posts a request to leave matching for the given game as soon as the object is constructed. The
 * caller passes no callback, and the success, error-code and exception handlers are all empty, so
 * no outcome reaches the caller.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestGameMatchQuit(gameId:Int) {

    init {
        var url= RequestUrlUtil.getUrl("game_match_out")
        var requestParamsMap= hashMapOf<String,String>()
        requestParamsMap["gameId"]=gameId.toString()
        RequestFactory.postWithParams(url,requestParamsMap,object : HttpHandleCodeCallBack<BaseResponse<String>?>(){
            override fun success(t:BaseResponse<String>?) {
            }
            override fun onErrorCode(errorCode: Int) {

            }

            override fun onException(res: ResultResponse?) {

            }
        })
    }
}
