/*
 * Wraps the join and exit room requests for one group id. joinRoom hands an HTTP callback to
 * RequestGameJoinRoom. On success it starts the app-wide keep-alive for the group and then reports
 * onJoinSuccess. An error code or exception shows a toast and reports onJoinFailed. exitRoom sends
 * its request with no callback, and stopKeepAlive cancels the keep-alive.
 */
package com.evmevex.ready.game

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameExitRoom
import com.evmevex.ready.base.requets.RequestGameJoinRoom
import com.evmevex.ready.base.utils.ToastUtil

class GameService(val groupId: String, val callBack: OnJoinRoomCallBack) {
    fun joinRoom() {
        val reqJoinRoom = object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun onErrorCode(responseCode: Int) {
                ToastUtil.show("加入房间失败 " + responseCode)
                callBack.onJoinFailed(responseCode)

            }

            override fun success(response: BaseResponse<String>?) {
                handleJoinSuccess(response)
            }

            override fun onException(reResponse: ResultResponse?) {
                ToastUtil.show("加入房间失败 onException ")
                // -200 marks a failure from an exception rather than a server response code.
                callBack.onJoinFailed(-200)
            }

            fun handleJoinSuccess(response: BaseResponse<String>?) {
                ToastUtil.show("加入房间 成功 ")
                val readyForInstance = Ready.getInstance()
                // If there is no Ready instance, the keep-alive is skipped but success is still
                // reported.
                if (null != readyForInstance) {
                    val keepAlive = readyForInstance.keepAlive
                    keepAlive?.startKeepAlive(groupId, false)
                }
                callBack.onJoinSuccess()
            }
        }
        // The result comes back through one of the overrides above.
        RequestGameJoinRoom(groupId, reqJoinRoom)
    }

    fun exitRoom() {
        RequestGameExitRoom(groupId)
    }

    fun stopKeepAlive() {
        val readyForInstance = Ready.getInstance()
        if (null != readyForInstance) {
            readyForInstance.keepAlive?.cancelKeepAlive()
        }
    }


    interface OnJoinRoomCallBack {

        fun onJoinSuccess()
        fun onJoinFailed(responseCode: Int)
    }
}
