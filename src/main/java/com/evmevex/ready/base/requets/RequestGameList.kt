/*
 * Requests the game list as soon as the object is constructed. It first stores the current time in
 * preferences, then sends the locally held game version. A reply is handled in afterParseJson,
 * which gives a non-null payload to ResourceDataParser along with the caller's callback. On an
 * error code or an exception, the games in the local database are loaded into CacheGame and
 * onLoadFinish is called. success does nothing, so on that path any finish notification has to
 * come from the parser.
 */
package com.evmevex.ready.base.requets

import android.content.Context
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.cache.DataVersion
import com.evmevex.ready.base.dbUtils.GameDBUtils
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.PreferenceHelper
import com.evmevex.ready.home.ResourceDataParser
import com.evmevex.ready.jsonbean.BaseResourceBean

class RequestGameList(
    val context: Context,
    val callBack: OnLoadGameCallBack
) {
    interface OnLoadGameCallBack{
        fun onLoadStart()
        fun onLoadFinish()
    }

    init {
        // The time is written before the request is sent, so it is recorded even if the request
        // then fails; the !! throws if getLocationByLocale returns null.
        PreferenceHelper.putLong(
            Ready.getLocationByLocale()!!,
            "get_gamelist_time",
            System.currentTimeMillis()
        );

        var url=RequestUrlUtil.getUrl()
        var requestMap= hashMapOf<String,String>()
        // Sends the stored game data version under the key game.
        requestMap["game"]=DataVersion.getGameVersion()
        LogUtils.logInfo("url=="+url)
        RequestFactory.getWithParams(url,requestMap,object :HttpHandleCodeCallBack<BaseResponse<BaseResourceBean>?>(){
            override fun afterParseJson(t: BaseResponse<BaseResourceBean>?, json: String?): BaseResponse<BaseResourceBean>? {
                return parseHomeGameList(t,json)
            }

            override fun success(t:BaseResponse<BaseResourceBean>?) {
            }

            // Falls back to the games already saved in the database so CacheGame is still filled
            // when the server returns an error.
            override fun onErrorCode(errorCode: Int) {
                var gameDbUtils= GameDBUtils(context)
                CacheGame.cacheGames(gameDbUtils.loadAll());
                callBack.onLoadFinish()
            }

            override fun onException(res: ResultResponse?) {
                var gameDbUtils= GameDBUtils(context)
                CacheGame.cacheGames(gameDbUtils.loadAll());
                callBack.onLoadFinish()
            }

            fun parseHomeGameList(
                res: BaseResponse<BaseResourceBean>?,
                json: String?
            ): BaseResponse<BaseResourceBean>? {
                LogUtils.logInfo("getHomeGameList json==" + json);
                res?.run {
                    if (this.dataInfo != null) {
                        var parser =  ResourceDataParser(Ready.getLocationByLocale(),callBack);
                        parser.handleResponse(this);
                    }
                }
                // The parser runs only for its side effects; the value passed on is whatever the
                // base afterParseJson returns for the same input.
                return super.afterParseJson(res, json)
            }
        })
    }

    companion object

}
