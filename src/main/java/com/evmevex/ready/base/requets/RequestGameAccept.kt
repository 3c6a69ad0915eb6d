/*
 * Accepts a game invitation by posting the recipient id and group id to game_invite_accept as soon
 * as it is constructed. Its callback is typed to a plain String response rather than a
 * BaseResponse wrapper, and no outcome is passed back to the caller.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestGameAccept(toUid: String, groupId: String) {

    init {
        val path = RequestUrlUtil.getUrl("game_invite_accept")
        val params = HashMap<String, String>()
        params.put("toUserId", toUid)
        params.put("groupId", groupId)
        RequestFactory.postWithParams(path, params, object : HttpHandleCodeCallBack<String>() {
            override fun success(response: String?) {

            }

            override fun onErrorCode(code: Int) {

            }

            override fun onException(response: ResultResponse?) {

            }
        })
    }

}
