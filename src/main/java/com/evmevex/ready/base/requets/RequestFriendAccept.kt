/*
 * Accepts one user's friend application on the server: the constructor builds the form map and
 * receipt payload and posts them at once. When the caller passes no callback, the built-in one
 * broadcasts action_became_friend locally and marks the application passed in ApplyFriendDBUtil. A
 * caller's callback replaces that handling entirely.
 */
package com.evmevex.ready.base.requets

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.dbUtils.ApplyFriendDBUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestFriendAccept(uId: String?, back: HttpHandleCodeCallBack<BaseResponse<String>>?) : BaseRongRequest() {

    init {
        // A null or empty id sends nothing and calls no callback.
        if (!TextUtils.isEmpty(uId)) {
            val path = RequestUrlUtil.getUrl("friend_apply_pass")
            val params = HashMap<String, String>()
            params["friend_user"] = uId!!
            // This local map shadows the inherited params, which fillReceipt fills with name and
            // avatar.
            params[channel] = buildJson()

            if (back != null) {
                RequestFactory.postWithParams(path, params, back)
            } else {
                RequestFactory.postWithParams(path, params, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
                    override fun success(response: BaseResponse<String>?) {
                        // 通知添加好友成功
                        LocalBroadcastManager.getInstance(Ready.getApplication()!!)
                                .sendBroadcast(Intent("action_became_friend"))

                        ApplyFriendDBUtil.passApply(uId)
                    }

                    override fun onErrorCode(code: Int) {

                    }

                    override fun onException(response: ResultResponse?) {

                    }

                })
            }
        }
    }

    override fun buildTag(): String {
        // Example: user "7" at millisecond 1000 gives "7-1000"; with no current user the template
        // yields "null-1000".
        return  "${Ready.getInstance()?.user?.userId}-${System.currentTimeMillis()}"
    }

    override fun fillReceipt() {
        super.fillReceipt()
        params.fluentPut("name", Ready.getInstance()?.user?.nickName)
        params.fluentPut("avatar", Ready.getInstance()?.user?.headPic)
    }

    override fun isReceiptEnabled(): Boolean = true

}
