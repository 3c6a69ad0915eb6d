/*
 * Loads exchange rates as soon as the object is built, using a GET tagged with cancelTag and
 * logging the URL and the raw JSON before the base parsing in super.afterParseJson. On success,
 * each rate is put into globalNav.referExchangeRate under its code. Entries with the same code are
 * overwritten, and other entries stay. A null or empty list, an error code or an exception leaves
 * the map as it was.
 */
package com.evmevex.ready.base.requets

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.ExchangeRateBean

class RequestExchangeRate(private val cancelTag: String) {

    init {

        var url = RequestUrlUtil.getUrl("static_config_rate")

        LogUtils.logInfo(url.toString())

        RequestFactory.getWithTag(url, cancelTag, object : HttpHandleCodeCallBack<BaseResponse<List<ExchangeRateBean>>>() {

            override fun afterParseJson(bean: BaseResponse<List<ExchangeRateBean>>?, json: String?): BaseResponse<List<ExchangeRateBean>> {
                LogUtils.logInfo(json.toString())

                val response = super.afterParseJson(bean, json)

                return response
            }


            override fun success(response: BaseResponse<List<ExchangeRateBean>>?) {
                var rates = response?.dataInfo
                if (!rates.isNullOrEmpty()) {

                    var refer = Ready.instance?.globalNav?.referExchangeRate

                    // Nothing is stored when Ready.instance, globalNav or the map is null.
                    refer?.run {
                        rates?.forEach {
                            refer.put(it.code, it.rate)
                        }
                    }

                }
            }

            override fun onErrorCode(code: Int) {
            }

            override fun onException(result: ResultResponse?) {

            }

        })
    }

}
