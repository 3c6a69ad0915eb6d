/*
 * Loads home-screen data and reports it to one OnHomeCallBack; the ranking and award-pool callback
 * classes reach the same listener through its callBack property. loadUserJoinedAwardPool issues a
 * GET for the award-pool tasks the user has joined and hands the result straight to the listener.
 */
package com.evmevex.ready.home.service

import android.content.Context
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.AwardPoolUnderwayBean
import com.evmevex.ready.jsonbean.RankingBean

class HomeService(private val context: Context, val callBack: OnHomeCallBack) {

    fun loadUserJoinedAwardPool() {
        // The URL is looked up by this key through RequestUrlUtil.
        val requestUrl = RequestUrlUtil.getUrl("activity_awardpool_award_task_userJoined")
        LogUtils.logInfo("url==" + requestUrl)
        RequestFactory.getWithCallback(requestUrl, object : HttpHandleCodeCallBack<BaseResponse<ArrayList<AwardPoolUnderwayBean>>>() {

            override fun success(pResults: BaseResponse<ArrayList<AwardPoolUnderwayBean>>?) {
                handleResponse(pResults)
            }

            override fun onErrorCode(pErrorCode: Int) {
                callBack?.onLoadFailed()
            }

            override fun onException(pError: ResultResponse?) {
                callBack?.onLoadFailed()
            }

            private fun handleResponse(pResults: BaseResponse<ArrayList<AwardPoolUnderwayBean>>?) {
                // dataInfo is passed on without checking the response code. The listener can
                // therefore receive null, from a null response or a missing payload, and must
                // handle it.
                callBack?.onAwardPoolLoaded(pResults?.dataInfo)
            }
        })
    }

    /**
     * onLoadFailed is shared by every request that reports here, so the listener cannot tell which
     * load failed.
     */
    interface OnHomeCallBack {
        fun onRankingLoaded(rankingData: ArrayList<RankingBean>)
        fun onAwardPoolLoaded(awardPoolList: ArrayList<AwardPoolUnderwayBean>?)
        fun onLoadFailed()
    }
}
