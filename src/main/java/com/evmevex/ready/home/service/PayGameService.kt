/*
 * Requests a game match for a game id and hands the server's result to OnPayGameCallBack.
 * requestGameMatch posts a JSON body to the URL resolved from a key. Success passes dataInfo to
 * onMatchResults, and both error codes and exceptions call onFailed. afterParseJson only logs the
 * raw parse text before deferring to the base parsing, so it does not change the response.
 */
package com.evmevex.ready.home.service

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.PayGameMatchResults

class PayGameService(val context: Context, val callBack: OnPayGameCallBack) {
    /**
     * Used as the log tag for both log lines below.
     */
    private val className: String = javaClass.simpleName

    interface OnPayGameCallBack {
        fun onFailed()
        fun onMatchResults(matchResults: PayGameMatchResults?)
    }

    fun requestGameMatch(gameId: Int) {
        val url = RequestUrlUtil.getUrl("game_match_v2")
        val json = JSONObject()
        // The id is sent as a string, so 7 becomes "7" in the body.
        json.put("gameId", gameId.toString());
        RequestFactory.postJson(url, json.toJSONString(),
            object : HttpHandleCodeCallBack<BaseResponse<PayGameMatchResults>>() {
                override fun success(response: BaseResponse<PayGameMatchResults>?) {
                    Log.e(className, "oneRoundGameMatch ==" + response)
                    // Receives null when either the response or its dataInfo is null, so
                    // onMatchResults must handle null.
                    callBack.onMatchResults(response?.dataInfo)
                }

                override fun onErrorCode(code: Int) {
                    callBack.onFailed()
                }

                // Whatever the base class returns is passed through unchanged.
                override fun afterParseJson(response: BaseResponse<PayGameMatchResults>?, parseResult: String?): BaseResponse<PayGameMatchResults> {
                    Log.e(className, "afterParseJson ==" + parseResult)
                    return super.afterParseJson(response, parseResult)
                }

                override fun onException(response: ResultResponse?) {
                    callBack.onFailed()
                }
            })
    }

}
