/*
 * Sends three Tenor-related HTTP GET requests and reports each outcome through the OnGifCallBack
 * given at construction. Each public method builds its URL with RequestUrlUtil, logs it, and sends
 * it through RequestFactory.getWithCallback. An anonymous handler then routes the reply to one
 * listener method. The anon id delivered by fetchAnonId is the value searchGifs and
 * fetchFeaturedGifs take as a parameter. Exceptions and error codes from all three requests end in
 * onRequestFailed, so the listener cannot tell which request failed.
 */
package com.evmevex.ready.chat.service

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.base.libhttp.model.ResultResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.jsonbean.ChatGifBean
import org.json.JSONObject

class TenorGifService(val context: Context, val callBack: OnGifCallBack) {

    /**
     * There is one success method per request plus one shared failure method, and the GIF methods
     * take a nullable bean.
     */
    interface OnGifCallBack {
        fun onAnonIdReceived(anonId: String)
        fun onGifsLoaded(jsonBean: ChatGifBean?)
        fun onTrendingLoaded(jsonBean: ChatGifBean?)
        fun onRequestFailed()
    }

    private val tag = javaClass.simpleName
    //根据关键词搜索gif图片
    fun searchGifs(searchTerm: String, anonId: String, limit: Int) {
        // RequestUrlUtil places the search term, anon id and limit into the URL, and this method
        // adds no checks of its own.
        var url = RequestUrlUtil.buildTenorSearchUrl(searchTerm, anonId, limit)
        Log.e(tag, "url==" + url)

        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<String>() {
            override fun onException(resultResponse: ResultResponse?) {
                callBack.onRequestFailed()
            }

            override fun success(data: String?) {
                parseGifs(data as String)
            }

            override fun onErrorCode(code: Int) {
                callBack.onRequestFailed()
            }

            private fun parseGifs(data: String) {
                // fastjson maps the whole response body onto ChatGifBean, so the field names in
                // the reply must match the bean's properties.
                var jsonBean = JSON.parseObject(data, ChatGifBean::class.java)
                callBack.onGifsLoaded(jsonBean)
            }
        })
    }

    fun fetchAnonId() {
        var url = RequestUrlUtil.getAnonIdUrl()
        Log.e(tag, "url==" + url)
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<String>() {
            override fun onException(resultResponse: ResultResponse?) {
                Log.e("tenor app onException", "onException == " + resultResponse)
                callBack.onRequestFailed()
            }

            override fun success(data: String?) {
                parseAnonId(data as String?)
            }

            // Only the anon_id field is read. optString returns a default instead of throwing when
            // that field is absent, and the result is still passed to onAnonIdReceived.
            fun parseAnonId(data: String?) {
                Log.e("tenor app success", "anon_id == " + data)
                var json = JSONObject(data)
                var anonId = json.optString("anon_id")
                callBack.onAnonIdReceived(anonId)
            }

            // An error code is logged and reported through onRequestFailed, as in fetchFeaturedGifs.
            override fun onErrorCode(code: Int) {
                Log.e("tenor app unHandleCode", "code == " + code)
                callBack.onRequestFailed()
            }
        })
    }

    /**
     * Follows the same flow as searchGifs without a search term, but the parsed bean goes to
     * onTrendingLoaded instead of onGifsLoaded.
     */
    fun fetchFeaturedGifs(anonId: String, limit: Int) {
        var url = RequestUrlUtil.buildTenorTrendingUrl(anonId, limit)
        Log.e(tag, "url==" + url)
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<String>() {
            override fun onException(resultResponse: ResultResponse?) {
                callBack.onRequestFailed()
            }

            override fun success(data: String?) {
                parseTrending(data as String)
            }

            override fun onErrorCode(code: Int) {
                callBack.onRequestFailed()
            }

            private fun parseTrending(data: String) {
                var jsonBean = JSON.parseObject(data, ChatGifBean::class.java)
                callBack.onTrendingLoaded(jsonBean)
            }
        })
    }
}
