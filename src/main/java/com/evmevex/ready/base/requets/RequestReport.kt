/*
 * Reports a user on construction by POSTing their id and a numeric reason to the "report"
 * endpoint, with reason sent as its decimal string in "report_reason_id". The anonymous callback
 * passes the response body to handleString, and nothing is returned to whoever constructed this.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestReport(uid: String, reason: Int) {
    init {
        val url = RequestUrlUtil.getUrl("report")
        val param = HashMap<String, String>()
        param["user_id"] = uid
        param["report_reason_id"] = reason.toString()
        RequestFactory.postWithParams(url, param, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(response: BaseResponse<String>?) {
                handleString(response?.dataInfo)
            }

            override fun onException(response: ResultResponse?) {

            }

            override fun onErrorCode(code: Int) {

            }

            private fun handleString(result: String?) {

            }

        })
    }
}
