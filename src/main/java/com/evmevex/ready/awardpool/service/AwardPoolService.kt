/*
 * Wraps the award pool endpoints: each method looks up its URL by key through RequestUrlUtil,
 * sends it through RequestFactory with the caller's cancel tag, and adapts the HTTP callback to
 * OnAwardPoolCallback. Every result reaches the caller with a fixed callbackId string per
 * endpoint, so one listener can serve several requests and tell them apart. A transport error code
 * goes to onError. A response with a non-zero code or missing data also goes to onError, with the
 * server's code. An exception goes to onException2. The ticket purchase stores the returned
 * strategies in CacheReliveData before reporting success, while the ranking call hands the
 * caller's raw HTTP callback straight through.
 */
package com.evmevex.ready.awardpool.service

import com.alibaba.fastjson.JSON
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.awardpool.CacheReliveData
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.AwardPoolGainRankBean
import com.evmevex.ready.jsonbean.AwardPoolItemBean
import com.evmevex.ready.jsonbean.AwardPoolListBean
import com.evmevex.ready.jsonbean.AwardPoolTaskDetailBean
import com.evmevex.ready.jsonbean.AwardPoolTicketBean

/**
 * Holds no state; every request lives in the companion object and is called without an instance.
 */
class AwardPoolService {
    /**
    [callbackId] 错误／成功回调统一使用此id区分
     */
    interface OnAwardPoolCallback {
        /**
         * code is either the transport code from onErrorCode or the server's response code, which
         * can be 0 when the code was fine but the data was empty.
         */
        fun onError(code: Int, callbackId: String)
        /**
         * T is not checked against anything. The list and detail ids deliver
         * MutableList<AwardPoolListBean> and MutableList<AwardPoolItemBean>, the task id delivers
         * AwardPoolTaskDetailBean and the ticket id delivers AwardPoolTicketBean, so the receiver
         * must cast according to callbackId.
         */
        fun <T> onSuccess(data: T, callbackId: String)
        /**
         * The ResultResponse from the failed request is dropped, so only the callbackId reaches
         * the caller.
         */
        fun onException2(callbackId: String)
    }

    companion object {
        /** 可使用奖池列表 */
        fun getAwardPoolList(cancelTag: String, callback: OnAwardPoolCallback) {
            // A later HttpManager cancelTag call with the same string drops this request, as
            // BaseActivity does with its class name on destroy.
            RequestFactory.getWithTag(
                RequestUrlUtil.getUrl("activity_award_pool_list"),
                cancelTag,
                object : HttpHandleCodeCallBack<BaseResponse<MutableList<AwardPoolListBean>>>() {

                    override fun success(data: BaseResponse<MutableList<AwardPoolListBean>>?) {
                        handleResponse(data)
                    }

                    override fun onErrorCode(code: Int) {
                        callback.onError(code, "award_pool_list")
                    }

                    private fun handleResponse(response: BaseResponse<MutableList<AwardPoolListBean>>?) {
                        // A null body ends the request with no callback of any kind, so the caller
                        // is not told about this case.
                        if (response == null) {
                            return
                        }

                        // An empty list counts as a failure: a body with code 0 and no pools
                        // yields onError(0, "award_pool_list").
                        if (response.code != 0 || response.dataInfo.isNullOrEmpty()) {
                            callback.onError(response.code, "award_pool_list")
                            return
                        }

                        callback.onSuccess(response.dataInfo, "award_pool_list")
                    }

                    override fun onException(resultResponse: ResultResponse?) {
                        callback.onException2("award_pool_list")
                    }
                })
        }

        /** 查询某个奖池详情的各个关卡奖励  */
        fun getAwardPoolDetail(awardPoolId: String, cancelTag: String, callback: OnAwardPoolCallback) {
            // The pool id is sent under the parameter name id, so awardPoolId "12" is sent as
            // id=12.
            val params = HashMap<String, String>()
            params["id"] = awardPoolId
            RequestFactory.getWithTagAndParams(
                RequestUrlUtil.getUrl("activity_award_pool_detail"),
                cancelTag,
                params,
                object : HttpHandleCodeCallBack<BaseResponse<MutableList<AwardPoolItemBean>>>() {
                    override fun success(data: BaseResponse<MutableList<AwardPoolItemBean>>?) {
                        handleResponse(data)
                    }

                    override fun onErrorCode(code: Int) {
                        callback.onError(code, "award_pool_detail")
                    }

                    private fun handleResponse(response: BaseResponse<MutableList<AwardPoolItemBean>>?) {
                        if (response == null) {
                            return
                        }

                        // As in the list call, a non-zero code or an empty list is reported
                        // through onError with the server code.
                        if (response.code != 0 || response.dataInfo.isNullOrEmpty()) {
                            callback.onError(response.code, "award_pool_detail")
                            return
                        }

                        callback.onSuccess(response.dataInfo, "award_pool_detail")
                    }

                    override fun onException(resultResponse: ResultResponse?) {
                        callback.onException2("award_pool_detail")
                    }
                })
        }

        /** 需要签到任务的完成情况  */
        fun getAwardPoolTaskDetail(taskId: String, cancelTag: String, callback: OnAwardPoolCallback) {
            // The task id uses the same parameter name, id, as the detail call.
            val params = HashMap<String, String>()
            params["id"] = taskId

            RequestFactory.getWithTagAndParams(
                RequestUrlUtil.getUrl("activity_award_pool_task_detail"),
                cancelTag,
                params,
                object : HttpHandleCodeCallBack<BaseResponse<AwardPoolTaskDetailBean>>() {

                    override fun success(data: BaseResponse<AwardPoolTaskDetailBean>?) {
                        handleResponse(data)
                    }

                    override fun onErrorCode(code: Int) {
                        callback.onError(code, "award_pool_task_detail")
                    }

                    private fun handleResponse(response: BaseResponse<AwardPoolTaskDetailBean>?) {
                        if (response == null) {
                            return
                        }

                        // Same onError report as the detail call when the code is non-zero or no
                        // data came back.
                        if (response.code != 0 || response.dataInfo == null) {
                            callback.onError(response.code, "award_pool_task_detail")
                            return
                        }

                        callback.onSuccess(response.dataInfo, "award_pool_task_detail")
                    }

                    override fun onException(resultResponse: ResultResponse?) {
                        callback.onException2("award_pool_task_detail")
                    }
                })
        }

        /** 挑战奖池，即购买门票  */
        fun postAwardPoolTicket(gameId: String, aptId: String, cancelTag: String, callback: OnAwardPoolCallback) {
            val params = HashMap<String, String>()
            params["gameId"] = gameId //gameId:游戏id,aptId奖池id
            params["aptId"] = aptId
            // The body is the two-entry map serialized by fastjson, for example
            // {"gameId":"g1","aptId":"a1"}.
            val json = JSON.toJSONString(params)

            RequestFactory.postJsonWithTag(
                RequestUrlUtil.getUrl("activity_awardpool_buy_ticket"),
                json,
                cancelTag,
                object : HttpHandleCodeCallBack<BaseResponse<AwardPoolTicketBean>>() {
                    override fun success(data: BaseResponse<AwardPoolTicketBean>?) {
                        handleResponse(data)
                    }

                    override fun onErrorCode(code: Int) {
                        callback.onError(code = code, callbackId = "award_pool_buy_ticket")
                    }

                    private fun handleResponse(response: BaseResponse<AwardPoolTicketBean>?) {
                        if (response == null) {
                            return
                        }

                        // Only a missing object fails here; any non-null ticket with code 0 counts
                        // as success.
                        if (response.code != 0 || response.dataInfo == null) {
                            callback.onError(response.code, "award_pool_buy_ticket")
                            return
                        }

                        // This runs before onSuccess, so a callback that reads this aptId's
                        // strategies from CacheReliveData sees the new values.
                        CacheReliveData.saveStrategies(response.dataInfo.strategies, aptId)
                        callback.onSuccess(response.dataInfo, "award_pool_buy_ticket")
                    }

                    override fun onException(resultResponse: ResultResponse?) {
                        callback.onException2("award_pool_buy_ticket")
                    }
                })
        }

        /**
         *  获取排行榜单[type => 排行类型; topN => 需要top的个数]
         */
        fun getAwardPoolRanking(type: String, num: String, cancelTag: String, httpHandleCodeCallBack: HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>) {
            // No code check or callbackId mapping happens here: the caller's callback gets the raw
            // BaseResponse and must handle code, data and errors itself.
            val url: String = RequestUrlUtil.getUrl("activity_awardpool_award_ranking")
            val params = HashMap<String, String>()
            params["type"] = type
            // num is sent under the key topN, not num.
            params["topN"] = num

            RequestFactory.getWithTagAndParams(url, cancelTag, params, httpHandleCodeCallBack)
        }

        /** The names the home and rank screens call these by. */
        fun getTabList(cancelTag: String, callback: OnAwardPoolCallback) = getAwardPoolList(cancelTag, callback)

        /**
         * These aliases only forward their arguments, so any change to the target methods changes
         * them too.
         */
        fun getItemList(awardPoolId: String, cancelTag: String, callback: OnAwardPoolCallback) =
            getAwardPoolDetail(awardPoolId, cancelTag, callback)

        fun buyTicket(gameId: String, aptId: String, cancelTag: String, callback: OnAwardPoolCallback) =
            postAwardPoolTicket(gameId, aptId, cancelTag, callback)

        fun getGainTopRank(type: String, num: String, cancelTag: String, callback: HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>) =
            getAwardPoolRanking(type, num, cancelTag, callback)

        /**
         * Same call as getGainTopRank; both reach getAwardPoolRanking with identical arguments.
         */
        fun requestGainRanking(type: String, num: String, cancelTag: String, callback: HttpHandleCodeCallBack<BaseResponse<AwardPoolGainRankBean>>) =
            getAwardPoolRanking(type, num, cancelTag, callback)
    }
}
