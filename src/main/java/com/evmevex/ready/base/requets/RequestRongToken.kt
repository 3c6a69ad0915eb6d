/*
 * Fetches a chat token for the signed-in user and hands it to the app's RongCloud connection
 * service. Construction logs the RongIMClient's current user id and requests the "user_chat_token"
 * URL. On success the token string goes to rongCloudService.connect, while failures and exceptions
 * are only logged.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger
import io.rong.imlib.RongIMClient

class RequestRongToken {
    init {
        val rongIM = RongIMClient.getInstance()
        Logger.logErrorWithTag("dev_log", "RequestRongToken:" + rongIM!!.currentUserId)
        val url = RequestUrlUtil.getUrl("user_chat_token")
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(response: BaseResponse<String>?) {
                handleResponse(response)
            }

            override fun failure(errorCode: Int) {
                Logger.logErrorWithTag("LoginService", "getRongCloudToken failure $errorCode")
            }

            override fun onException(response: ResultResponse?) {
                Logger.logErrorWithTag("LoginService", "getRongCloudToken onException " + response?.throwable)
            }

            override fun onErrorCode(code: Int) {

            }


            private fun handleResponse(baseResponse: BaseResponse<String>?) {
                // A null response or an empty token stops here after logging, so connect is never
                // called with an empty string.
                if (baseResponse == null || TextUtils.isEmpty(baseResponse.dataInfo)) {
                    Logger.logErrorWithTag("LoginService", "getRongCloudToken failed ")
                    return
                }
                // If the app instance or its rongCloudService is null, the safe calls skip the
                // connect without logging anything.
                Ready.getInstance()?.rongCloudService?.connect(baseResponse.dataInfo)
            }
        })
    }
}
