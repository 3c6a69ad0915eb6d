/*
 * Uploads an image file as the current user's avatar and reports the outcome through
 * OnUploadAvataerCallback. Construction sends the file with picture index "1" to "pic_index_add"
 * as a file upload. A returned URL is stored as the in-memory user's headPic before onSuccess
 * fires.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger
import java.io.File

/**
 * Uploads an avatar for the current user.
 */

class RequestUploadAvatar(path: String, callback: RequestUploadAvatar.OnUploadAvataerCallback?) {
    interface OnUploadAvataerCallback {
        fun onSuccess()
        fun onFailure()
    }

    init {
        val param = HashMap<String, Any>()
        param["user_pic"] = File(path)
        param["user_pic_index"] = "1"
        RequestFactory.uploadFiles(RequestUrlUtil.getUrl("pic_index_add"), param, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(response: BaseResponse<String>?) {
                handleResponse(response)
            }

            // Error codes, exceptions and the failure callback all end in onFailure; only the
            // latter two also log.
            override fun onErrorCode(code: Int) {
                callback?.onFailure()
            }

            override fun onException(response: ResultResponse?) {
                Logger.logErrorWithTag(RequestUploadAvatar::class.java.simpleName, response?.throwable.toString())
                callback?.onFailure()
            }

            override fun failure(errorCode: Int) {
                Logger.logErrorWithTag(RequestUploadAvatar::class.java.simpleName, errorCode.toString())
                callback?.onFailure()
            }

            private fun handleResponse(result: BaseResponse<String>?) {
                val avatarUrl = result?.dataInfo
                // Only null counts as failure here, so an empty string in dataInfo is still stored
                // and reported as success.
                if (null != avatarUrl) {
                    // If the app instance or its user is null, headPic is not set but onSuccess is
                    // still called.
                    Ready.getInstance()?.user?.headPic = avatarUrl
                    callback?.onSuccess()
                } else {
                    callback?.onFailure()
                }
            }
        })
    }
}
