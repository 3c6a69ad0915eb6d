/*
 * Fetches a token for a single-player game with a GET and reports it through the optional
 * OnSingleGameToken listener. On success the listener receives dataInfo, which may itself be null.
 * On an error code or an exception it receives null. A null token therefore covers every failure,
 * and when the listener is null the result is dropped.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestGameSingleToken(gameId: Int, token: OnSingleGameToken?) {
    interface OnSingleGameToken {
        fun onToken(token: String?)
    }

    init {
        val url = RequestUrlUtil.getUrl("single_game_token")
        val params: HashMap<String, String> = HashMap<String, String>()
        // Appending "" does not change the value; toString already gives the decimal text.
        params.put("gameId", gameId.toString() + "")
        RequestFactory.getWithParams(url, params, object : HttpHandleCodeCallBack<BaseResponse<String?>?>() {
            override fun onErrorCode(errorCode: Int) {
                if (token != null) {
                    token.onToken(null)
                }
            }

            override fun success(t: BaseResponse<String?>?) {
                handleSingleToken(t)
            }

            fun handleSingleToken(t: BaseResponse<String?>?) {
                if (token != null) {
                    token.onToken(t?.dataInfo)
                }
            }

            override fun onException(res: ResultResponse?) {
                if (token != null) {
                    token.onToken(null)
                }
            }
        })
    }
}
