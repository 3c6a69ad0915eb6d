/*
 * Fetches a user's profile by id as soon as the object is constructed and reports the outcome
 * through OnQueryResult. The init block builds the URL and query, then an anonymous
 * HttpHandleCodeCallBack sends a usable profile to onSuccess and caches its user. Exceptions,
 * error codes and empty responses all go to onFailure.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheUser
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.UserProfile

class RequestQueryUser(uid: String, call: OnQueryResult) {
    interface OnQueryResult {
        fun onSuccess(user: UserProfile)
        fun onFailure()
    }

    init {
        var url = RequestUrlUtil.getUrl("user_info")
        if (url != null) {
            // The configured URL is used as a format template, so for a template like ".../%s" and
            // uid "42" the request goes to ".../42".
            url = String.format(url, uid)
        }
        // All three keys are sent with empty values; RequestUserCenter sends the same keys plus
        // two more.
        val param = HashMap<String, String>()
        param["user"] = ""
        param["friend"] = ""
        param["relation"] = ""
        RequestFactory.getWithParams(url, param, object : HttpHandleCodeCallBack<BaseResponse<UserProfile>>() {
            override fun success(response: BaseResponse<UserProfile>?) {
                handleResponse(response as BaseResponse<UserProfile>?)
            }

            override fun onException(response: ResultResponse?) {
                call.onFailure()
            }

            override fun onErrorCode(code: Int) {
                call.onFailure()
            }

            private fun handleResponse(response: BaseResponse<UserProfile>?) {
                val userProfile = response?.dataInfo
                // A profile without its user object counts as a failure, the same as a missing
                // body.
                if (userProfile == null || userProfile.user == null) {
                    call.onFailure()
                } else {
                    // onSuccess runs before CacheUser.saveUser, so code inside onSuccess still
                    // sees whatever user was cached before this call.
                    call.onSuccess(userProfile)
                    CacheUser.saveUser(userProfile.user)
                }
            }

        })
    }
}
