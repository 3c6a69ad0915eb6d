/*
 * Removes a friend by posting friend_user and an empty extern field to friend_sub from the
 * constructor. Unlike the receipt-enabled requests, it adds no channel payload and passes the
 * caller's callback straight through.
 */
package com.evmevex.ready.base.requets

import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestFriendDelete(userId: String, callBack: HttpHandleCodeCallBack<BaseResponse<String>>) {

    init {
        val path = RequestUrlUtil.getUrl("friend_sub")
        val params = HashMap<String, String>()
        params.put("friend_user", userId)
        params.put("extern", "")
        RequestFactory.postWithParams(path, params, callBack)
    }

}
