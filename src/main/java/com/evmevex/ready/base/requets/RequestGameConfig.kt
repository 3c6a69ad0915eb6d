/*
 * Fetches the static config switch once, at construction, and copies its gameFlowSwitch into
 * Ready's index.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.ConfigSwitch

class RequestGameConfig {

    init {
        val path = RequestUrlUtil.getUrl("static_config_switch")
        // An empty URL from RequestUrlUtil skips the fetch and leaves index as it was.
        if (!TextUtils.isEmpty(path)) {
            RequestFactory.getWithTag(path, "", object : HttpHandleCodeCallBack<BaseResponse<ConfigSwitch>>() {
                override fun success(response: BaseResponse<ConfigSwitch>?) {
                    val gameFlowSwitch = response?.dataInfo?.gameFlowSwitch
                    // A missing response, dataInfo or switch value keeps the existing index rather
                    // than overwriting it; error codes and exceptions also leave it untouched.
                    if (gameFlowSwitch != null) {
                        Ready.getInstance()?.index = gameFlowSwitch
                    }
                }

                override fun onErrorCode(code: Int) {

                }

                override fun onException(response: ResultResponse?) {

                }
            })
        }
    }

}
