/*
 * Drives third-party and email sign-in. A login through Mario yields a token, which is posted to
 * the server with a numeric register type. A returned ThirdUser is then copied into the app's
 * current user, and the logged-in user's info is fetched after that. The loggingIn flag keeps
 * third-party logins from overlapping and is cleared on each failure path and after completion.
 * Results reach the caller only through OnReadyLoginCallBack, and OnShowLoading is triggered when
 * the token upload starts.
 */
package com.evmevex.ready.login.servie

import android.support.v4.app.FragmentActivity
import com.base.libaccount.Mario
import com.base.libaccount.callback.OnLoginCallBack
import com.base.libaccount.entity.LoginParameters2
import com.base.libaccount.entity.LoginResult
import com.base.libaccount.google.GoogleLoginParameters
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.jsonbean.ThirdUser
import com.evmevex.ready.login.LoginUtil

/**
 * The activity hosts the SDK login flow and supplies the client id string. showLoading is kept as
 * a constructor property and is called only by the token upload.
 */
class LoginService(act: FragmentActivity, callBack: OnReadyLoginCallBack, val showLoading: OnShowLoading) {

    private var act: FragmentActivity
    var callBack: OnReadyLoginCallBack
    /** 是否正在登录 */
    var loggingIn = false

    //region 第三方登录

    /** 登录回调 */
    interface OnReadyLoginCallBack {
        /**
         * 登录状态改变
         * @param loggedIn true-登录成功
         */
        fun onLoginStateChanged(loggedIn: Boolean)

        /**
         * 登录失败
         * @param code 错误码
         */
        fun onLoginError(code: Int)
    }


    init {
        this.act = act
        this.callBack = callBack
    }

    /**
     * Starts the SDK login for the given type and passes the Google client id from resources. On
     * success the result goes to handleLoginResult, while errors and cancellation both report code
     * -1 and release the loggingIn guard.
     */
    fun loginWithGoogle(loginType: Int) {
        if (loggingIn) {
            return
        }
        loggingIn = true

        Mario.startLogin(loginType, GoogleLoginParameters(act, object : OnLoginCallBack {

            override fun onSuccess(result: LoginResult) {
                handleLoginResult(result, loginType)
            }

            override fun onError(e: Throwable?) {
                Logger.logErrorWithTag("LoginService", e.toString())
                callBack.onLoginError(-1)
                loggingIn = false
            }

            override fun onCancel() {
                callBack.onLoginError(-1)
                loggingIn = false
            }

        }, act.getString(R.string.google_client_id)))
    }

    /**
     * Only the facebook, account kit and Google types are uploaded. Any other type does nothing
     * here, so loggingIn stays true.
     */
    fun handleLoginResult(result: LoginResult, loginType : Int) {

            if(loginType == LoginParameters2.facebookType){
                uploadThirdToken(result.token,loginType)
            }else if(loginType == LoginParameters2.accountKitType){
                uploadThirdToken(result.token,loginType)
            }else if(loginType == LoginParameters2.googleType){
                uploadThirdToken(result.token, loginType)
            }
    }

    private fun uploadThirdToken(token: String,loginType: Int) {
        showLoading.showLoading()
        var url = RequestUrlUtil.getUrl("login_third")
        val hashMap = HashMap<String, String>()
        // Server register types are facebook 1, Google 3 and account kit 5. For example,
        // googleType sends the token as third_data with register_type "3". Any other type keeps
        // the default 1.
        var register_type = 1
        Logger.logErrorWithTag("LoginService"," [url = ${url}]")
        if(loginType == LoginParameters2.facebookType){
            register_type = 1
        }else if(loginType == LoginParameters2.googleType){
            register_type = 3
        }else if(loginType == LoginParameters2.accountKitType){
            register_type = 5
        }
        hashMap["register_type"] = register_type.toString()
        hashMap["third_data"] = token
        // Each failure is reported to analytics with the token, the register type and a code. That
        // code is -1 when the body has no dataInfo, the server code from onErrorCode, or -200 on
        // an exception. In those cases the caller receives -1, the server code, or -1.
        RequestFactory.postWithParams(url, hashMap, object : HttpHandleCodeCallBack<BaseResponse<ThirdUser>>() {
            override fun success(result: BaseResponse<ThirdUser>?) {
                Logger.logErrorWithTag("LoginService", "uploadToken success ${result?.dataInfo}")
                if (result?.dataInfo != null) {
                    completeThirdLogin(result.dataInfo, register_type)
                } else {
                    callBack.onLoginError(-1)
                    loggingIn = false
                    DataPointNew.reportLoginFailedInfo(token,register_type,-1)
                }
            }
            override fun onErrorCode(code: Int) {
                Logger.logErrorWithTag("LoginService", "uploadToken OnFailure [code = ${code}]")
                callBack.onLoginError(code)
                loggingIn = false
                DataPointNew.reportLoginFailedInfo(token,register_type,code)
            }
            override fun onException(result: ResultResponse?) {
                Logger.logErrorWithTag("LoginService", "uploadToken onException ${result?.throwable}")
                callBack.onLoginError(-1)
                loggingIn = false
                DataPointNew.reportLoginFailedInfo(token,register_type,-200)
            }

        })
    }

    /**
     * Fetches the signed-in user's info after the server login. Success reports logged in, code
     * 2000002 reports a logged-out state instead of an error, and other codes go to onLoginError.
     */
    private fun fetchLoginUserInfo(user: ThirdUser) {
        GetLoginUserInfoRequest(object : GetLoginUserInfoRequest.OnGetLoginUserInfoCallBack {
            override fun onSuccess() {
                callBack.onLoginStateChanged(true)
            }

            override fun onFailure(code: Int) {
                if (code == 2000002) {
                    callBack?.onLoginStateChanged(false)
                } else {
                    callBack.onLoginError(code)
                }
            }

        })
    }

    //endregion

    fun loginWithEmail(email: String) {
        // Email login uses register type 0 with fixed request fields. On success it shares
        // completeThirdLogin with the third-party path, passing 0 as the register type. It does
        // not check or set loggingIn before sending.
        var url = RequestUrlUtil.getUrl("login_email")
        val hashMap = HashMap<String, String>()
        hashMap["register_type"] = "0"
        hashMap["login_name"] = email
        hashMap["password"] = "111111"
        hashMap["requestType"] = "1"
        RequestFactory.postWithParams(url, hashMap, object : HttpHandleCodeCallBack<BaseResponse<ThirdUser>>() {
            override fun success(result: BaseResponse<ThirdUser>?) {
                Logger.logErrorWithTag("LoginService", "testLogin success  ${result?.dataInfo}")
                if (result?.dataInfo != null) {
                    completeThirdLogin(result.dataInfo, 0)
                } else {
                    callBack.onLoginError(-1)
                }
            }
            override fun onErrorCode(code: Int) {
                Logger.logErrorWithTag("LoginService", "testLogin  failure $code")
                callBack.onLoginError(code)
            }
            override fun onException(result: ResultResponse?) {
                Logger.logErrorWithTag("LoginService", "testLogin  onException ${result?.throwable?.message}")
                callBack.onLoginError(-1)
            }
        })
    }

    /**
     * The user is updated from the server reply before the login key is persisted and the user
     * info fetch begins. loggingIn is cleared right after the fetch is started, not when it ends.
     * If Ready.getInstance() is null, the update is skipped but the rest still runs.
     */
    private fun completeThirdLogin(user: ThirdUser, register_type: Int) {
        val ready = Ready.getInstance()
        ready?.user?.updateFromThirdUser(user,register_type)
        LoginUtil.persistLoginKey()
        fetchLoginUserInfo(user)
        loggingIn = false
    }


    /**
     * loading
     */
    interface OnShowLoading {
        /**
         * Called by uploadThirdToken just before the token request is posted.
         */
        fun showLoading()
    }
}
