/*
 * Sends the given language to the "user_update" endpoint as a user attribute. The value is put
 * under key "14" of a fastjson JSONObject, and the serialized object is POSTed as the "user_attr"
 * field.
 */
package com.evmevex.ready.base.requets

import com.alibaba.fastjson.JSONObject
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

/**
 * Updates the user's language as a key-value user attribute.
 */

class RequestUpdateLanguage(language: String?) {
    init {
        val jsonObject = JSONObject()
        jsonObject["14"] = language
        val url = RequestUrlUtil.getUrl("user_update")
        val param = HashMap<String, String>()
        param["user_attr"] = jsonObject.toString()
        // The response goes to handleResponse, and no result is passed back to whoever constructed
        // this.
        RequestFactory.postWithParams(url, param, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(response: BaseResponse<String>?) {
                handleResponse(response)
            }

            override fun onException(response: ResultResponse?) {

            }

            override fun onErrorCode(code: Int) {

            }

            private fun handleResponse(result: BaseResponse<String>?) {

            }
        })
    }
}
