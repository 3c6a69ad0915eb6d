package com.evmevex.ready.base.requets

import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.Report

/**
 * Users can report other users based on different reasons; this loads the list of those reasons.
 */

class RequestReportList(private val callBack: HttpHandleCodeCallBack<BaseResponse<List<Report>>>) {
    init {
        val url = RequestUrlUtil.getUrl("report_list")
        val param = HashMap<String, String>()
        // Ready.getLanguage() is sent as the language field.
        param["language"] = Ready.getLanguage()
        // The caller's callback receives the response directly, with no handling in between.
        RequestFactory.postWithParams(url, param, callBack)
    }
}
