/*
 * Two network calls for the app. One uploads a batch of log data along with device and user
 * details. The other fetches a system configuration string. Each maps the shared HTTP callback's
 * three outcomes (success, error code, exception) onto a small listener. On the upload call, both
 * error code and exception go to one failure method.
 */
package com.evmevex.ready.base

import android.os.Build
import android.util.Log
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.BaseResourceBean

class ReadyService {

    /**
     * Sends the data as a POST with device details added. The listener gets exactly one of
     * onUploadSuccess or onUploadFailed, depending on the HTTP callback outcome.
     */
    fun uploadBatchLog(data: String, callback: OnBatchUploadLogListener) {
        val url = RequestUrlUtil.getUrl(requestName = "app_batch_record")

        val params: MutableMap<String, String> = HashMap()
        params["data"] = data
        params["osName"] = 200.toString()
        // Device label in "brand-model" form, from the Build constants.
        params["dev"] = Build.BRAND + "-" + Build.MODEL
        val country = Ready.getInstance()?.user?.country
        // The country key is sent only when the user's country is non-empty.
        if (!country.isNullOrEmpty()) params["country"] = country
        // Throws before any request is sent if the language is null.
        params["language"] = Ready.getLanguage()!!
        params["osVersion"] = Build.VERSION.SDK_INT.toString()
        // The "imei" key carries the value of getLocation(), and is left out when it is null.
        val location = Ready.getInstance()?.location
        if (location != null) params["imei"] = location

        // Logged at error level so the URL and full parameters show even in filtered logcat
        // output.
        Log.e(tag, "url==$url")
        Log.e(tag, "batchUploadLog==$params")

        RequestFactory.postWithParamsSilently(url, params, object : HttpHandleCodeCallBack<BaseResponse<BaseResourceBean>>() {

            override fun success(respose: BaseResponse<BaseResourceBean>?) {
                Log.e(tag, "batch Upload Log success")
                callback.onUploadSuccess()
            }

            override fun onErrorCode(errorCode: Int) {
                Log.e(tag, "batch Upload Log unHandleCode")
                callback.onUploadFailed()
            }

            override fun onException(response: ResultResponse?) {
                Log.e(tag, "batch Upload Log onException")
                callback.onUploadFailed()
            }
        })
    }

    /**
     * GET with no parameters; cancelTag groups the request so the request layer can cancel it by
     * that tag.
     */
    fun getTestAB(cancelTag: String, callback: OnGetTestABListener) {
        val url = RequestUrlUtil.getUrl(requestName = "static_system_config")

        val params: MutableMap<String, String> = HashMap()
        RequestFactory.getWithTagAndParams(url, cancelTag, params, object : HttpHandleCodeCallBack<BaseResponse<String>>() {

            override fun success(respose: BaseResponse<String>?) {
                // dataInfo is passed through as is and may be null even on success, so listeners
                // must accept null.
                callback.onSuccess(respose?.dataInfo)
            }

            override fun onErrorCode(errorCode: Int) {
                callback.onFailed()
            }

            override fun onException(response: ResultResponse?) {
                callback.onFailed()
            }
        })
    }

    /**
     * Set at construction like any property initializer, so the methods above can use it even
     * though it is declared after them.
     */
    private val tag = javaClass.simpleName

    interface OnBatchUploadLogListener {
        fun onUploadSuccess()
        fun onUploadFailed()
    }

    interface OnGetTestABListener {
        fun onSuccess(response: String?)
        fun onFailed()
    }
}
