/*
 * Looks up the current user's best score in one game and reports it through CallBack.onMaxScore.
 * Construction sends a tagged GET to "ranking_single" with fixed rankType and topN values, the
 * game id and an empty battlefield, and the calcel string is the request tag. handleResponse then
 * reads the watchingUsers map from the returned GameShowBean.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean

class RequestSingleMaxScore(gameId: Int, calcel: String, back: RequestSingleMaxScore.CallBack?) {

    interface CallBack {
        fun onMaxScore(score: Long)
    }

    init {
        val url = RequestUrlUtil.getUrl("ranking_single")
        val param = HashMap<String, String>()
        param["rankType"] = "3"
        param["topN"] = "1"
        param["gameId"] = gameId.toString()
        param["battlefield"] = ""
        RequestFactory.getWithTagAndParams(url, calcel, param, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>>() {
            override fun success(response: BaseResponse<GameShowBean>?) {
                handleResponse(response as BaseResponse<GameShowBean>?)
            }

            override fun onException(response: ResultResponse?) {

            }

            override fun onErrorCode(code: Int) {

            }

            private fun handleResponse(result: BaseResponse<GameShowBean>?) {
                val game = result?.dataInfo
                // With no response body, no game or no watchingUsers map, watchedUser is null and
                // no callback is made at all.
                val watchedUser: Map<String, RankingBean>? = if (result == null || game == null) null else game.watchingUsers
                if (watchedUser != null) {
                    var myRanking: RankingBean? = null
                    if (game != null && game.watchingUsers != null) {
                        // The map is keyed by user id. With {"42": score 1500} and current id "42"
                        // the callback gets 1500, while an unknown or absent user gets 0.
                        val user = Ready.getInstance()?.user?.userId
                        myRanking = game.watchingUsers[user]
                    }
                    if (myRanking != null) back?.onMaxScore(myRanking.score)
                    else
                        back?.onMaxScore(0)

                }

            }
        })
    }
}
