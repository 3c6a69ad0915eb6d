/*
 * Fetches the signed-in user's profile as soon as the object is constructed and, on success,
 * stores it and starts the follow-up login work. Results reach OnGetLoginUserInfoCallBack as
 * onSuccess, or as onFailure with a code: the server's code, -200 on a transport exception, or
 * -9526 when the body has no user data. A game config request is also started when the object is
 * created, whatever the profile request returns.
 */
package com.evmevex.ready.login.servie

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.growingio.android.sdk.collection.GrowingIO
import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestBalannce
import com.evmevex.ready.base.requets.RequestGameConfig
import com.evmevex.ready.base.requets.RequestLoginUserGame
import com.evmevex.ready.base.requets.RequestRongToken
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.PieUser
import com.evmevex.ready.message.service.MessageService

class GetLoginUserInfoRequest(val callBack: OnGetLoginUserInfoCallBack?) {

    init {
        val url = RequestUrlUtil.getUrl("user_self")
        LogUtils.logInfoWithTag("LoginService","start")
        RequestFactory.getWithCallback(url,object : HttpHandleCodeCallBack<BaseResponse<PieUser>>(){
            override fun success(body: BaseResponse<PieUser>?) {
                onUserInfoResponse(body)
            }

            override fun onErrorCode(code: Int) {
                LogUtils.logInfoWithTag("LoginService","getUserInfo failure $code")
                callBack?.onFailure(code)
                // Failures with code 2000002 still reach the callback but are not reported as
                // login failures.
                if(code != 2000002){
                    DataPointNew.reportLoginFailed(code)
                }

            }

            override fun onException(response: ResultResponse?) {
                callBack?.onFailure(-200)
                DataPointNew.reportLoginFailed(-200)
            }
            fun onUserInfoResponse(body:BaseResponse<PieUser>?){
                // saveUser runs before onSuccess, so the user is already updated when the caller
                // is notified. The -9526 case is not passed to reportLoginFailed, unlike the other
                // failure paths.
                if (body != null && body.dataInfo != null) {
                    saveUser(body.dataInfo)
                    callBack?.onSuccess()
                    MessageService(Ready.getApplication()!!,null).fetchFriendList()
                    // 请求融云的token
                    RequestRongToken()
                    // 请求所有余额
                    RequestBalannce()
                    Ready.getInstance()?.keepAlive?.requestLoginAlive()
                    RequestLoginUserGame()
                    DataPointNew.reportLoginSuccess()
                    GrowingIO.getInstance().setUserId(body.dataInfo.userId)
                } else {
                    callBack?.onFailure(-9526)
                }
            }

        })
        // Runs right after the profile request is started, not after it completes.
        RequestGameConfig()
    }

    fun saveUser(user:PieUser){
        // Does nothing when there is no Ready instance or no user.
        Ready.getInstance()?.user?.updateFromPieUser(user)

    }

    interface OnGetLoginUserInfoCallBack {
        fun onSuccess()
        fun onFailure(reason:Int)
    }
}
