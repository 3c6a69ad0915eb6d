/*
 * Sends one chat message to a friend and reports the outcome back by position. Constructing the
 * object sends the request, and sendMessage only wraps the constructor. The caller's index is
 * echoed to onSendSuccess or onSendFailure so the result can be matched to the message it belongs
 * to. Constructor properties such as messageType and voiceDuration are set before the init block
 * runs, so fillReceipt can put them in the receipt.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.ToastUtil

class RequestFriendChat(uid: String, private val messageType: Int, private val message: String, private val voiceDuration: Int, val index : Int, val callback: SendMessageCallback): BaseRongRequest(){

    companion object {
        fun sendMessage(uid: String, messageType: Int, message: String, voiceDuration: Int, index: Int, callback: SendMessageCallback) {
            RequestFriendChat(uid, messageType, message, voiceDuration, index, callback)
        }
    }

    init {
        val path = RequestUrlUtil.getUrl("friend_message")
        val params = HashMap<String, String>()
        params["friend_user"] = uid
        params["message"] = message
        // Types 1 and 2 both map to "text", 3 to "voice" and 4 to "gif"; any other value adds no
        // message_type field.
        when (messageType) {
            1 -> {
                params["message_type"] = "text"
            }
            2 -> {
                params["message_type"] = "text"
            }
            3 -> {
                params["message_type"] = "voice"
            }
            4 -> {
                params["message_type"] = "gif"
            }
        }
        params[channel] = buildJson()
        RequestFactory.postWithParams(path, params, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(response: BaseResponse<String>?) {
                callback.onSendSuccess(index)
            }

            // Error codes and exceptions both count as failure; code 12000009 also shows the
            // Temporary_SpeakFrequently toast after the failure callback.
            override fun onErrorCode(code: Int) {
                callback.onSendFailure(index)
                if (12000009 == code) {
                    ToastUtil.showToast(R.string.Temporary_SpeakFrequently)
                }
            }

            override fun onException(response: ResultResponse?) {
                callback.onSendFailure(index)
            }

        })
    }

    override fun fillReceipt() {
        super.fillReceipt()
        params.fluentPut("name", Ready.getInstance()?.user?.nickName)
        params.fluentPut("avatar", Ready.getInstance()?.user?.headPic)
        params.fluentPut("messageType", messageType)
        params.fluentPut("voice_duration", voiceDuration)
    }

    override fun isReceiptEnabled(): Boolean = true

    /**
     * Both methods receive the index given at construction, unchanged.
     */
    interface SendMessageCallback {
        fun onSendSuccess(index: Int)
        fun onSendFailure(index: Int)
    }

}
