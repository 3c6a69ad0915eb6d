/*
 * Posts a game group's id to the game_out endpoint when constructed. Success, error codes and
 * exceptions are all received without changing any state or reaching a caller.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestGameExitRoom(private val groupId: String) {

    init {
        val path = RequestUrlUtil.getUrl("game_out")
        val params = HashMap<String, String>()
        params.put("groupId", groupId)
        // Construction is the only trigger, so each new instance sends another request.
        RequestFactory.postWithParams(path, params, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(response: BaseResponse<String>?) {

            }

            override fun onErrorCode(code: Int) {

            }

            override fun onException(response: ResultResponse?) {

            }
        })
    }

}
