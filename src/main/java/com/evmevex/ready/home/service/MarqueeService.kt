/*
 * Fetches marquee entries from the server and passes them to the caller's OnCallBack. Non-empty
 * results are also appended to the app-wide marqueeList. requestMarquee resolves the URL from a
 * key and issues a GET. Success goes to onGetMarqueeListSuccess, while both error codes and
 * exceptions go to onFailed.
 */
package com.evmevex.ready.home.service

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.MarqueeBean

import java.util.ArrayList
import java.util.HashMap

class MarqueeService(val callBack: OnCallBack) {
    interface OnCallBack {
        fun onGetMarqueeListSuccess(resultResponse: ArrayList<MarqueeBean>?)
        fun onFailed()
    }

    fun requestMarquee() {
        val url: String = RequestUrlUtil.getUrl("activity_awardpool_horseRace");
        val params = HashMap<String, String>()
        LogUtils.logInfo("url==" + url)
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<ArrayList<MarqueeBean>>>() {

            override fun success(response: BaseResponse<ArrayList<MarqueeBean>>?) {
                // The caller is notified first and may receive null or an empty list. Only after
                // that is the shared list updated.
                callBack.onGetMarqueeListSuccess(response?.dataInfo)
                // A null response, a null dataInfo or an empty list leaves marqueeList untouched.
                response?.dataInfo?.let { list ->
                    if (list.isNotEmpty()) {
                        // Appends rather than replaces, so each successful non-empty call adds its
                        // entries to those already stored.
                        Ready.instance?.marqueeList?.addAll(list)
                    }
                }
            }

            // Callers get no code or details. A server error code and a transport exception both
            // arrive as the same onFailed.
            override fun onErrorCode(code: Int) {
                callBack.onFailed()
            }

            override fun onException(response: ResultResponse?) {
                callBack.onFailed()
            }
        })
    }
}
