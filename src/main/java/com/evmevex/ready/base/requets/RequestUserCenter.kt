/*
 * Loads a user's profile the way RequestQueryUser does, but also asks for the "today_rank" and
 * "recent_game_statistics" keys, and reports through RequestQueryUser.OnQueryResult. The uid is
 * formatted into the "user_info" URL template. Any exception, error code, missing profile or
 * missing user object leads to onFailure.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheUser
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.UserProfile

class RequestUserCenter(uid: String, call: RequestQueryUser.OnQueryResult) {

    init {
        var url = RequestUrlUtil.getUrl("user_info")
        if (url != null) {
            url = String.format(url, uid)
        }
        val param = HashMap<String, String>()
        param["user"] = ""
        param["friend"] = ""
        param["today_rank"] = ""
        param["recent_game_statistics"] = ""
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
                // A profile whose user field is null is treated as a failure even if other parts
                // arrived.
                if (userProfile == null || userProfile.user == null) {
                    call.onFailure()
                } else {
                    // The callback fires before CacheUser.saveUser, so code in onSuccess still
                    // sees the previously cached user.
                    call.onSuccess(userProfile)
                    CacheUser.saveUser(userProfile.user)
                }
            }

        })
    }
}
