/*
 * Fetches a top-N ranking for one game with the current user as the watcher and hands the response
 * to the caller's callback; cancelTag tags the request.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.GameShowBean

class RequstSingleGameRank(rankType: Int, periodType: Int, topN: Int,
                           gameId: Int, cancelTag: String,
                           callBack: HttpHandleCodeCallBack<BaseResponse<GameShowBean>>) {
    init {
        var url = RequestUrlUtil.getUrl("top_ranking")
        if (!TextUtils.isEmpty(url)) {
            // For rankType 1, periodType 2, topN 10 and gameId 7 with user "u1", the path becomes
            // "<base>/1/2/top/10?game=7&watching=u1". An empty or null base sends nothing, and the
            // callback never fires.
            url += "/$rankType/$periodType/top/$topN?game=$gameId&watching=" +
                    Ready.getInstance()?.user?.userId
            RequestFactory.getWithTag(url, cancelTag, callBack)
        }
    }
}
