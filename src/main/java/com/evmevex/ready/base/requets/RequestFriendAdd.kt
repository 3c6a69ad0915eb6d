/*
 * Sends a friend request carrying a message, then clears the local conversation with that user
 * right after posting, without waiting for the response. The message is kept for fillReceipt,
 * which adds it along with the sender's id, name and avatar.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestFriendAdd(uId: String?, message: String, private val callback: HttpHandleCodeCallBack<BaseResponse<String>>?) : BaseRongRequest(){

    private val message: String

    /**
     * message is assigned first so that it is set before any later step of construction that
     * reaches fillReceipt.
     */
    init {
        this.message = message
        // Ids that are null, empty or exactly "0" send nothing and skip the conversation clearing.
        if (!TextUtils.isEmpty(uId) && "0" != uId) {
            val path = RequestUrlUtil.getUrl("friend_apply")
            val params = HashMap<String, String>()
            params["friend_user"] = uId!!
            params[channel] = buildJson()
            RequestFactory.postWithParams(path, params, callback)

            Ready.getInstance()?.rongCloudService?.onConversationCleared(uId)
        }
    }

    override fun buildTag(): String {
        return  "${Ready.getInstance()?.user?.userId}-${System.currentTimeMillis()}"
    }

    override fun fillReceipt() {
        super.fillReceipt()
        params.fluentPut("userId", Ready.getInstance()?.user?.userId)
        params.fluentPut("name", Ready.getInstance()?.user?.nickName)
        params.fluentPut("avatar", Ready.getInstance()?.user?.headPic)
        params.fluentPut("message", message)
    }

    override fun isReceiptEnabled(): Boolean = true


}
