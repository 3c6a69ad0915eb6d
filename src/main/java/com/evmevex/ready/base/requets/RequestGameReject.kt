/*
 * Posts a rejection of a game invite, sending the inviting user's id and the group id as form
 * parameters. Every handler in the callback is empty, so the caller gets no confirmation of
 * success or failure.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestGameReject(toUid:String,groupId:String) {
    init {
        val url = RequestUrlUtil.getUrl("game_invite_reject")
        val requestParams = HashMap<String, String>()
        requestParams["toUserId"] = toUid
        requestParams["groupId"] = groupId
        RequestFactory.postWithParams(url, requestParams,object : HttpHandleCodeCallBack<String?>(){
            override fun success(t: String?) {
            }

            override fun onErrorCode(errorCode: Int) {

            }

            override fun onException(res: ResultResponse?) {

            }
        })
    }

}
