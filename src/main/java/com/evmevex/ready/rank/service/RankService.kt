/*
 * Wraps the ranking network requests and turns each reply into calls on a listener. Each load
 * method first calls onLoadStart on the constructor's callback, then issues a request through
 * RequestGameRank or RequestFactory. Error codes, exceptions and missing data go to onLoadFailed,
 * while a usable dataInfo goes to onGameShowLoaded or onAwardPoolRankLoaded. The sort list request
 * instead reports to a listener passed with that call and never touches the shared callback.
 */
package com.evmevex.ready.rank.service

import android.content.Context
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameRank
import com.evmevex.ready.jsonbean.AwardPoolRankBean
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.TabRankBean

class RankService(
    private var context: Context?,
    private var tag: String?,
    callBack: OnRankCallBack?
) {
    /**
     * Only onLoadStart and onLoadFailed must be implemented; the two loaded methods have empty
     * defaults, so a listener overrides just the result type it asks for.
     */
    interface OnRankCallBack {
        fun onLoadStart()
        fun onGameShowLoaded(data: GameShowBean) {}
        fun onLoadFailed()
        fun onAwardPoolRankLoaded(data: AwardPoolRankBean) {}
    }

    /**
     * Passed per call to getRankingSortList rather than stored on the service.
     */
    interface OnRankingSortCallBack {
        fun onSortLoaded(list: ArrayList<TabRankBean>)
        fun onSortError()
    }

    /**
     * Set from the constructor argument and assignable only inside the class; every load method
     * reaches it through a safe call, so with a null listener the requests still run but their
     * results go nowhere.
     */
    var callBack: OnRankCallBack? = callBack
        private set

    /**
     * Passed as the last argument to RequestGameRank in the two game rank loads; the
     * RequestFactory calls do not receive it.
     */
    private val className: String = this::class.java.simpleName

    /**
     * RequestGameRank receives pageSize before page, which is not the order of this method's
     * parameters. A null response or null dataInfo counts as failure, but unlike loadSingleRanking
     * the response code is not checked.
     */
    fun loadGameRank(rankingType: Int, gameId: Int, topN: Int, scopeId: String, page: Int, pageSize: Int) {
        callBack?.onLoadStart()
        RequestGameRank(rankingType, gameId, pageSize, page, topN, scopeId, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>?>() {
            override fun onErrorCode(code: Int) {
                callBack?.onLoadFailed()
            }

            override fun onException(response: ResultResponse?) {
                callBack?.onLoadFailed()
            }

            override fun success(o: BaseResponse<GameShowBean>?) {
                handleGameShowResponse(o)
            }

            private fun handleGameShowResponse(response: BaseResponse<GameShowBean>?) {
                // When either the response or its dataInfo is null, the elvis branch reports
                // onLoadFailed instead.
                response?.dataInfo?.let { callBack?.onGameShowLoaded(it) } ?: callBack?.onLoadFailed()
            }
        }, className)
    }

    /**
     * Same flow as loadGameRank but with no page argument, using the RequestGameRank overload that
     * omits it.
     */
    fun loadGameRankTopN(rankingType: Int, gameId: Int, topN: Int, scopeId: String, pageSize: Int) {
        callBack?.onLoadStart()
        RequestGameRank(rankingType, gameId, pageSize, topN, scopeId, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>?>() {
            override fun onErrorCode(code: Int) {
                callBack?.onLoadFailed()
            }

            override fun onException(response: ResultResponse?) {
                callBack?.onLoadFailed()
            }

            override fun success(o: BaseResponse<GameShowBean>?) {
                handleGameShowResponse(o)
            }

            private fun handleGameShowResponse(response: BaseResponse<GameShowBean>?) {
                response?.dataInfo?.let { callBack?.onGameShowLoaded(it) } ?: callBack?.onLoadFailed()
            }
        }, className)
    }

    /**
     * Builds a query for the "ranking_single" URL; maxNumber is sent under the key topN, so
     * rankingType 2, gameId 15, maxNumber 50 gives rankType=2, topN=50, gameId=15 plus battlefield
     * as given.
     */
    fun loadSingleRanking(rankingType: Int, gameId: Int, maxNumber: Int, battlefield: String) {
        callBack?.onLoadStart()

        val baseUrl = RequestUrlUtil.getNavValue("ranking_single")

        val params = HashMap<String, String>()
        params["rankType"] = rankingType.toString()
        params["topN"] = maxNumber.toString()
        params["gameId"] = gameId.toString()
        params["battlefield"] = battlefield

        RequestFactory.getWithParams(baseUrl, params, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>?>() {
            override fun onErrorCode(code: Int) {
                callBack?.onLoadFailed()
            }

            override fun onException(response: ResultResponse?) {
                callBack?.onLoadFailed()
            }

            override fun success(o: BaseResponse<GameShowBean>?) {
                handleGameShowResponse(o)
            }

            private fun handleGameShowResponse(response: BaseResponse<GameShowBean>?) {
                // Any code other than 0 is reported as failure even though success was called, so
                // data under a nonzero code is never delivered.
                if (response == null || response.code != 0) {
                    callBack?.onLoadFailed()
                    return
                }
                response.dataInfo?.let { callBack?.onGameShowLoaded(it) } ?: callBack?.onLoadFailed()
            }
        })
    }

    /**
     * Sends aptId, version, page and pagesize (lowercase s) to the "ranking_awardpool" URL.
     */
    fun loadAwardPoolRanking(aptId: Int, version: Int, page: Int, pageSize: Int) {
        callBack?.onLoadStart()

        val baseUrl = RequestUrlUtil.getNavValue("ranking_awardpool")

        val params = HashMap<String, String>()
        params["aptId"] = aptId.toString()
        params["version"] = version.toString()
        params["page"] = page.toString()
        params["pagesize"] = pageSize.toString()

        RequestFactory.getWithParams(baseUrl, params, object : HttpHandleCodeCallBack<BaseResponse<AwardPoolRankBean>?>() {
            override fun onErrorCode(code: Int) {
                callBack?.onLoadFailed()
            }

            override fun onException(response: ResultResponse?) {
                callBack?.onLoadFailed()
            }

            override fun success(o: BaseResponse<AwardPoolRankBean>?) {
                handleAwardPoolResponse(o)
            }

            private fun handleAwardPoolResponse(response: BaseResponse<AwardPoolRankBean>?) {
                // Same rule as the single ranking: only code 0 with non-null dataInfo reaches
                // onAwardPoolRankLoaded.
                if (response == null || response.code != 0) {
                    callBack?.onLoadFailed()
                    return
                }
                response.dataInfo?.let { callBack?.onAwardPoolRankLoaded(it) } ?: callBack?.onLoadFailed()
            }
        })
    }

    /**
     * Does not call onLoadStart; cancelTag is handed to getWithTag along with the URL.
     */
    fun getRankingSortList(cancelTag: String, callback: OnRankingSortCallBack) {
        val baseUrl = RequestUrlUtil.getNavValue("ranking_sort")

        RequestFactory.getWithTag(baseUrl, cancelTag, object : HttpHandleCodeCallBack<BaseResponse<ArrayList<TabRankBean>>?>() {
            override fun onErrorCode(code: Int) {
                callback.onSortError()
            }

            override fun onException(response: ResultResponse?) {
                callback.onSortError()
            }

            override fun success(o: BaseResponse<ArrayList<TabRankBean>>?) {
                handleSortResponse(o)
            }

            private fun handleSortResponse(response: BaseResponse<ArrayList<TabRankBean>>?) {
                // A null response returns without calling either listener method, so the caller
                // receives no callback for it.
                if (response == null) return
                response.dataInfo?.let { callback.onSortLoaded(it) } ?: callback.onSortError()
            }
        })
    }
}
