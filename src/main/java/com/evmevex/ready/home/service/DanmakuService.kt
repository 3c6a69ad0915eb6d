/*
 * Talks to the server for the danmaku feed: one GET fetches the latest messages for a game, and
 * two JSON POSTs send a text or a voice shout. Each request gets its own anonymous
 * HttpHandleCodeCallBack, and its outcome is passed to the single OnDanmakuCallBack given at
 * construction, so one listener receives load results and send results alike. Successful sends are
 * also reported to DataPointNew.
 */
package com.evmevex.ready.home.service

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.DanmakuMsg

class DanmakuService(val callBack: OnDanmakuCallBack) {

    private val className = javaClass.simpleName

    /**
     * The game id is appended as a path segment, e.g. gameId 42 requests the latest-list URL
     * followed by /42.
     */
    fun loadDanmaku(gameId:Int) {
        val url = RequestUrlUtil.getDanmakuLatestListUrl() + "/" + gameId
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<ArrayList<DanmakuMsg>>>() {
            // Returns the base class's parse result unchanged.
            override fun afterParseJson(t: BaseResponse<ArrayList<DanmakuMsg>>?, json: String?): BaseResponse<ArrayList<DanmakuMsg>> {
                return super.afterParseJson(t, json)
            }

            override fun success(pResults: BaseResponse<ArrayList<DanmakuMsg>>?) {
                handleResponse(pResults)
            }

            // Error codes, exceptions and non-zero response codes all
            // reach onLoadFailed.
            override fun onErrorCode(pErrorCode: Int) {
                callBack.onLoadFailed()
            }

            override fun onException(pError: ResultResponse?) {
                callBack.onLoadFailed()
            }

            private fun handleResponse(pResults: BaseResponse<ArrayList<DanmakuMsg>>?) {
                // Only a present body with code 0 delivers dataInfo to onDanmakuLoaded; a null
                // body or any other code is a failure.
                if (pResults != null && pResults.code == 0) {
                    callBack.onDanmakuLoaded(pResults.dataInfo)
                } else {
                    callBack.onLoadFailed()
                }
            }

        })
    }


    /**
     * Posts {"scope":1,"content":message}, and on success the listener gets the original message
     * text back.
     */
    fun sendMessage(message: String) {
        val url = RequestUrlUtil.getSendDanmakuShoutTextUrl()
        val json = com.alibaba.fastjson.JSONObject()
        json["scope"] = 1
        json["content"] = message
        RequestFactory.postJson(url, json.toJSONString(), object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(pResults: BaseResponse<String>?) {
                handleSent(pResults)
            }

            override fun onErrorCode(pErrorCode: Int) {
                callBack.onSendError(pErrorCode)
            }

            // -1 sets exceptions apart from the server codes passed on by onErrorCode.
            override fun onException(pError: ResultResponse?) {
                callBack.onSendError(-1)
            }

            // onMessageSent fires for any successful request, whatever the response body or code.
            // The world-message event is reported after the callback.
            private fun handleSent(pResults: BaseResponse<String>?) {
                callBack.onMessageSent(message)
                DataPointNew.reportWorldMessage()
            }
        }
        )
    }

    /**
     * Same request shape as sendMessage plus voiceLength, sent as a string, e.g. 15 becomes "15";
     * message goes into content unchanged.
     */
    fun sendVoice(message: String, pDuration: Int) {
        val url = RequestUrlUtil.getSendDanmakuShoutVoiceUrl()
        val json = com.alibaba.fastjson.JSONObject()
        json["scope"] = 1
        json["content"] = message
        json["voiceLength"] = pDuration.toString()
        RequestFactory.postJson(url, json.toJSONString(), object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(pResults: BaseResponse<String>?) {
                handleSent(pResults)
            }
            override fun onErrorCode(pErrorCode: Int) {
                callBack.onSendError(pErrorCode)
            }
            override fun onException(pError: ResultResponse?) {
                callBack.onSendError(-1)
            }
            // As with text, any successful request counts as sent and is reported as a world
            // message, whatever the body says.
            private fun handleSent(pResults: BaseResponse<String>?) {
                callBack.onVoiceSent(message, pDuration)
                DataPointNew.reportWorldMessage()
            }
        }
        )
    }

    /**
     * One listener covers both loading and sending; onSendError receives either a server code or
     * -1.
     */
    interface OnDanmakuCallBack {
        fun onDanmakuLoaded(messages: ArrayList<DanmakuMsg>)
        fun onMessageSent(pMessage: String)
        fun onVoiceSent(pMessage: String, pDuration: Int)
        fun onLoadFailed()
        fun onSendError(code: Int)
    }

}
