/*
 * Three requests for the "doings" endpoints. Each one looks up its URL by key, logs it, and builds
 * a parameter map that always includes the current user's id. It then sends the request through
 * RequestFactory with an anonymous HttpHandleCodeCallBack. That callback logs the raw JSON and
 * converts the outcome into a call on the caller's OnDoingsCallback, labelled with a fixed
 * per-request tag. The three requests differ in how a non-zero response code reaches the caller.
 * The list request drops it silently, while the info and rewards requests pass it to onErrorCode.
 */
package com.evmevex.ready.doings.service

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.jsonbean.DoingsListBean
import com.evmevex.ready.jsonbean.DoingsRewardsBean

class DoingsService {

    /**
     * A single receiver can serve all three requests. It tells them apart by the tag string:
     * "doings_list", "doings_info" or "doings_rewards".
     */
    interface OnDoingsCallback {
        fun onErrorCode(code: Int, tag: String)
        /**
         * T is inferred at the call site, so an implementation only sees an unconstrained T and
         * must cast the payload according to the tag.
         */
        fun <T> onSuccess(response: T, tag: String)
        fun onException(tag: String)
    }

    companion object {
        /**
         * Used both as the log tag and as the request tag passed to RequestFactory.
         */
        private const val tag: String = "DoingsService"

        fun getDoingsList(callback: OnDoingsCallback) {
            val url = RequestUrlUtil.getUrl("activity_list")
            Logger.logInfoWithTag(tag, "url:$url")
            val param: MutableMap<String, String> = HashMap()
            // When the Ready instance or its user is null, the string concatenation sends the text
            // "null" as the userId.
            param["userId"] = "" + Ready.getInstance()?.user?.userId
            // GET request. The error-code override forwards only codes reported by the base
            // callback's own error path.
            RequestFactory.getWithTagAndParams(url, tag, param,
                object : HttpHandleCodeCallBack<BaseResponse<List<DoingsListBean>>>() {
                    override fun onErrorCode(code: Int) {
                        callback.onErrorCode(code, "doings_list")
                    }

                    // Logs the raw body, then returns whatever the base parser produced,
                    // unchanged.
                    override fun afterParseJson(response: BaseResponse<List<DoingsListBean>>?, json: String?): BaseResponse<List<DoingsListBean>> {
                        Logger.logInfoWithTag(tag, "json:$json")
                        return super.afterParseJson(response, json)
                    }

                    override fun success(response: BaseResponse<List<DoingsListBean>>?) {
                        if (response == null) return
                        // Only a zero code with non-null data reaches the caller. Any other code,
                        // or null data, results in no callback at all.
                        if (response.code == 0 && response.dataInfo != null) {
                            callback.onSuccess(response.dataInfo, "doings_list")
                        }
                    }

                    override fun onException(response: ResultResponse?) {
                        callback.onException("doings_list")
                    }
                }
            )
        }

        fun getNormalDoingsInfo(activityId: String, activityType: String, callback: OnDoingsCallback) {
            val url = RequestUrlUtil.getUrl("activity_info")
            Logger.logInfoWithTag(tag, "url:$url")
            val param: MutableMap<String, String> = HashMap()
            param["activityType"] = activityType
            param["activityId"] = activityId
            // The template yields the same "null" text as the concatenation in the list request
            // when no user is present.
            param["userId"] = "${Ready.getInstance()?.user?.userId}"

            RequestFactory.getWithTagAndParams(url, tag, param,
                object : HttpHandleCodeCallBack<BaseResponse<String>>() {

                    override fun afterParseJson(response: BaseResponse<String>?, json: String?): BaseResponse<String> {
                        Logger.logInfoWithTag(tag, "json:$json")
                        return super.afterParseJson(response, json)
                    }

                    override fun success(response: BaseResponse<String>?) {
                        if (response == null) return
                        // A non-zero code is reported through onErrorCode with the server's code.
                        // For example, code 1001 arrives as onErrorCode(1001, "doings_info").
                        if (response.code == 0) {
                            // An empty or missing string with code 0 is dropped without any callback.
                            if (!response.dataInfo.isNullOrEmpty()) {
                                callback.onSuccess(response.dataInfo, "doings_info")
                            }
                        } else {
                            callback.onErrorCode(response.code, "doings_info")
                        }
                    }

                    override fun onErrorCode(code: Int) {
                        callback.onErrorCode(code, "doings_info")
                    }

                    override fun onException(response: ResultResponse?) {
                        callback.onException("doings_info")
                    }
                }
            )
        }

        fun getDoingsRewards(activityId: String, activityType: String, taskId: String, callback: OnDoingsCallback) {
            val url = RequestUrlUtil.getUrl("activity_receive_award")
            Logger.logInfoWithTag(tag, "url:$url")
            val param: MutableMap<String, String> = HashMap()
            param["activityType"] = activityType
            param["activityId"] = activityId
            param["taskId"] = taskId
            param["userId"] = "" + Ready.getInstance()?.user?.userId
            // POST request, unlike the two GET requests above.
            RequestFactory.postWithTagAndParams(url, tag, param,
                object : HttpHandleCodeCallBack<BaseResponse<List<DoingsRewardsBean>>>() {

                    override fun afterParseJson(response: BaseResponse<List<DoingsRewardsBean>>?, json: String?): BaseResponse<List<DoingsRewardsBean>> {
                        Logger.logInfoWithTag(tag, "json:$json")
                        return super.afterParseJson(response, json)
                    }

                    override fun success(response: BaseResponse<List<DoingsRewardsBean>>?) {
                        if (response == null) return
                        if (response.code == 0) {
                            // Code 0 is forwarded even when dataInfo is null, so the receiver may
                            // get a null list.
                            callback.onSuccess(response.dataInfo, "doings_rewards")
                        } else {
                            callback.onErrorCode(response.code, "doings_rewards")
                        }
                    }

                    override fun onErrorCode(code: Int) {
                        callback.onErrorCode(code, "doings_rewards")
                    }

                    override fun onException(response: ResultResponse?) {
                        callback.onException("doings_rewards")
                    }
                }
            )
        }
    }
}
