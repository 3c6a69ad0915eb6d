/*
 * Fetches the single top entry of an award-pool ranking as soon as the object is built, asking for
 * page 1 with page size 1 for the given aptId. The first RankingBean of dataInfo.rankingTops.list
 * goes to onSuccess. Other outcomes go to onFailed: 123 for a null or empty aptId, -200 for a
 * missing or empty list or an exception, and the server code from onErrorCode.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.AwardPoolRankBean
import com.evmevex.ready.jsonbean.RankingBean

class RequestAwardGameTopOne(aptId: String?,back: SimpleCallBack?){

    init {

        if (!TextUtils.isEmpty(aptId)) {
            var url = RequestUrlUtil.getUrl("ranking_awardpool")
            var params = HashMap<String, String>()
            // The !! holds because the isEmpty check above has already excluded null.
            params["aptId"] = aptId!!
            params["version"] = ""
            params["page"] = "1"
            params["pagesize"] = "1"

            RequestFactory.getWithParams(url, params,object : HttpHandleCodeCallBack<BaseResponse<AwardPoolRankBean>>() {
                override fun success(response: BaseResponse<AwardPoolRankBean>?) {
                    var list: List<RankingBean>? = null
                    response?.dataInfo?.rankingTops?.run { list = this.list }
                    // top stays null when dataInfo, rankingTops or its list is missing or empty.
                    var top: RankingBean? = null
                    list?.run {
                        if (isNotEmpty()) {
                            // Reads the same first element again through the response, so list and
                            // this path refer to one list.
                            top = response?.dataInfo?.rankingTops?.list?.get(0)
                        }
                    }

                    if (top == null) {
                        back?.onFailed(-200)
                    } else {
                        // top is a captured var, which the compiler cannot smart-cast, so !! is
                        // needed even after the null check.
                        back?.onSuccess(top!!)
                    }
                }

                override fun onErrorCode(code: Int) {
                    back?.onFailed(code)
                }

                override fun onException(result: ResultResponse?) {
                    back?.onFailed(-200)
                }
            })

        } else {
            back?.onFailed(123)
        }

    }

    interface SimpleCallBack {
        fun onSuccess(b: RankingBean)
        fun onFailed(code: Int)
    }

}
