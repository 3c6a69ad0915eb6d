/*
 * Posts a request to join the group given by groupId as soon as the object is constructed, sending
 * it as a form parameter and passing the reply straight to the caller's callback.
 */
package com.evmevex.ready.base.requets

import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestGameJoinRoom(groupId:String,callback:HttpHandleCodeCallBack<BaseResponse<String>>) {

    init {
        var url= RequestUrlUtil.getUrl("game_join")
        var requestMap= hashMapOf<String,String>()
        requestMap["groupId"]=groupId
        RequestFactory.postWithParams(url,requestMap,callback)
    }
}
