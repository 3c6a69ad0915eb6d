/*
 * Requests a game id from the "get_go_gameId" endpoint on construction and passes the caller's
 * callback straight through, so the caller handles the Int result.
 */
package com.evmevex.ready.base.requets

import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestRandomGame(callBack: HttpHandleCodeCallBack<BaseResponse<Int>>) {

    init {
        RequestFactory.getWithCallback(RequestUrlUtil.getUrl("get_go_gameId"), callBack)
    }
}
