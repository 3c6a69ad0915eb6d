/*
 * Checks the session with an empty POST to the alive endpoint and reports the result through
 * OnRequestCallBack. If the URL is empty, onAliveFailed is called synchronously, before the
 * constructor returns. On success the Long in dataInfo goes to onAliveSucceeded; an error code or
 * an exception calls onAliveFailed.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

public class RequestLoginAlive(callBack:OnRequestCallBack) {
    interface OnRequestCallBack{
        fun onAliveFailed()
        fun onAliveSucceeded(time: Long);
    }

    init {
        var url=RequestUrlUtil.getUrl("alive");
        if(TextUtils.isEmpty(url)){
            callBack.onAliveFailed()
        } else {
        RequestFactory.postWithParams(url,null,object: HttpHandleCodeCallBack<BaseResponse<Long>?>(){
            override fun success(t: BaseResponse<Long>?) {
                handleAlive(t)
            }

            private fun handleAlive(t: BaseResponse<Long>?) {
                // Requires both the reply and its dataInfo to be non-null; the !! throws
                // otherwise.
                callBack.onAliveSucceeded(t?.dataInfo!!)
            }

            override fun onException(res: ResultResponse?) {
                callBack.onAliveFailed()
            }

            override fun onErrorCode(errorCode: Int) {
                callBack.onAliveFailed()
            }
        })
        }
    }
}
