/*
 * Fetches the static config on construction and stores any version-update info it holds on the
 * Ready instance. The payload is nested JSON. Each level is read from the parent object, turned
 * back into a string and parsed again: dataInfo, then "app", then "data", then the "200" entry,
 * which becomes a VersionUpdateBean. On success, on an error code and on an exception, the
 * callback's onVersionChecked runs exactly once. Callers can therefore wait on it without handling
 * errors themselves.
 */
package com.evmevex.ready.login

import com.alibaba.fastjson.JSON
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.jsonbean.VersionUpdateBean

class VersionCheckRequest(val callback: VersionCheckCallBack) {

    interface VersionCheckCallBack {
        fun onVersionChecked()
    }

    init {
        val url = RequestUrlUtil.getUrl("static_config_v2") + "?app="
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<String>>() {

            override fun success(response: BaseResponse<String>?) {
                handleResponse(response)
            }

            override fun onErrorCode(errorCode: Int) {
                callback.onVersionChecked()
            }


            // If any level is missing or empty, versionUpdate is left as it was and only the
            // callback runs.
            fun handleResponse(response: BaseResponse<String>?) {
                response?.apply {
                    val dataInfo = this.dataInfo
                    if (dataInfo.isNotEmpty()) {
                        Logger.logInfoWithTag("xzy_log", dataInfo)
                        val versionUpdateObj = JSON.parseObject(dataInfo)
                        // The string template turns each value into text before it is checked and
                        // parsed as the next object.
                        if (versionUpdateObj != null && "${versionUpdateObj["app"]}".isNotEmpty()) {
                            val appObj = JSON.parseObject("${versionUpdateObj["app"]}")
                            if (appObj != null && "${appObj["data"]}".isNotEmpty()) {
                                val dataObj = JSON.parseObject("${appObj["data"]}")
                                if (dataObj != null && dataObj["200"] != null && "${dataObj["200"]}".isNotEmpty()) {
                                    Ready.getInstance()?.versionUpdate = JSON.parseObject("${dataObj["200"]}", VersionUpdateBean::class.java)
                                }
                            }
                        }
                    }

                }
                // Runs whether or not a bean was stored, including when the response is null.
                callback.onVersionChecked()
            }

            override fun onException(response: ResultResponse?) {
                callback.onVersionChecked()
            }
        })
    }
}
