/*
 * Posts the user's attributes to the user_init endpoint. When that succeeds or returns code
 * 2000010, it fetches the logged-in user's info. OnInitUserCallBack.onSuccess therefore fires only
 * after that second request succeeds.
 */
package com.evmevex.ready.login.servie

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger

class RegistService {
    interface OnInitUserCallBack{
        fun onSuccess()
        fun onError(code: Int)
    }
    /**
     * data is sent as user_attr, and a success with a null body calls neither callback method.
     * Server error codes other than 2000010 go straight to onError, and an exception reports -200.
     */
    fun initUser(data: String,callBack: OnInitUserCallBack){
        var url = RequestUrlUtil.getUrl("user_init")
        val hashMap = HashMap<String, String>()
        hashMap["user_attr"] = data
        RequestFactory.postWithParams(url, hashMap, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(result: BaseResponse<String>?) {
                if(result != null){
                    Logger.logErrorWithTag("RegistService", "${result.code}")
                    getLoginUserInfo(callBack)
                }
            }
            override fun onErrorCode(code: Int) {
                Logger.logErrorWithTag("RegistService", "$code")
                if (code == 2000010) {
                    getLoginUserInfo(callBack)
                }else{
                    callBack.onError(code)
                }
            }
            override fun onException(result: ResultResponse?) {
                Logger.logErrorWithTag("RegistService", "${result?.throwable}")
                callBack.onError(-200)
            }

        })
    }
    /**
     * Adapts the user info request's callbacks to OnInitUserCallBack and passes failure codes
     * through unchanged.
     */
    fun getLoginUserInfo(callBack: OnInitUserCallBack) {
        GetLoginUserInfoRequest(object : GetLoginUserInfoRequest.OnGetLoginUserInfoCallBack {
            override fun onSuccess() {
                callBack.onSuccess()
            }

            override fun onFailure(code: Int) {
                callBack.onError(code)
            }
        })
    }
}
