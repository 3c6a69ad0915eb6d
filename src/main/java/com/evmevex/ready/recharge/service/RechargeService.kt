/*
 * Wraps three recharge HTTP calls (product list, order creation and a Google IAB request) and
 * turns each server reply into a call on OnRechargeCallback. Each request gets its URL from
 * RequestUrlUtil and goes through RequestFactory with an HttpHandleCodeCallBack that logs the raw
 * JSON before the parsed response is handled. Every outcome carries a fixed type number (9, 13 or
 * 14) so that a single callback object can tell the requests apart. A null parsed response ends
 * the handling with no callback at all.
 */
package com.evmevex.ready.recharge.service

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.jsonbean.GoogleIabBean
import com.evmevex.ready.jsonbean.ProductsBean
import com.evmevex.ready.jsonbean.RechargeBean
import com.evmevex.ready.jsonbean.RechargeOrderBean

class RechargeService {

    private val tag = "RechargeService"

    /**
     * Issues a GET for the product list and reports the results with type 9.
     */
    fun loadProducts(callback: OnRechargeCallback) {
        val url: String = RequestUrlUtil.getUrl("recharge_product_list")
        Logger.logInfoWithTag(tag, "url:$url")
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<ProductsBean>> () {
            override fun afterParseJson(t: BaseResponse<ProductsBean>?, json: String?): BaseResponse<ProductsBean> {
                Logger.logInfoWithTag(tag, "json:$json")
                return super.afterParseJson(t, json)
            }

            override fun onErrorCode(errorCode: Int) {
                callback.onError(errorCode, 9)
            }

            override fun success(response: BaseResponse<ProductsBean>?) {
                // A null response returns silently, so the caller receives neither success nor
                // failure for this request.
                if (response == null) {
                    return
                }
                // A reply with code 0 whose dataInfo, products or rechargeItemList is null is
                // reported as onException(9), not as onError.
                if (response.code == 0) {
                    if (response.dataInfo != null) {
                        val dataInfo = response.dataInfo
                        if (dataInfo.products != null) {
                            val products = dataInfo.products
                            if (products.rechargeItemList != null) {
                                // The item list is cast to a MutableList before it is handed to
                                // onSuccess.
                                val iabProductList = products.rechargeItemList as MutableList<RechargeBean>
                                callback.onSuccess(iabProductList, 9)
                                return
                            }
                        }
                    }
                    callback.onException(9)
                } else {
                    callback.onError(response.code, 9)
                }
            }

            override fun onException(response: ResultResponse?) {
                callback.onException(9)
            }
        })
    }

    /**
     * Posts the given parameters to create an order; on code 0 the dataInfo is passed unchanged to
     * onSuccess with type 13.
     */
    fun createOrder(map: Map<String, String>, callback: OnRechargeCallback) {
        val url: String = RequestUrlUtil.getUrl("recharge_create_order")
        Logger.logInfoWithTag(tag, "url:$url")
        RequestFactory.postWithParams(url, map, object : HttpHandleCodeCallBack<BaseResponse<RechargeOrderBean>> () {
            override fun afterParseJson(t: BaseResponse<RechargeOrderBean>?, json: String?): BaseResponse<RechargeOrderBean> {
                Logger.logInfoWithTag(tag, "json:$json")
                return super.afterParseJson(t, json)
            }

            override fun onErrorCode(errorCode: Int) {
                callback.onError(errorCode, 13)
            }

            override fun success(response: BaseResponse<RechargeOrderBean>?) {
                if (response == null) {
                    return
                }
                if (response.code == 0) {
                    callback.onSuccess(response.dataInfo, 13)
                } else {
                    callback.onError(response.code, 13)
                }
            }

            override fun onException(response: ResultResponse?) {
                callback.onException(13)
            }

        })
    }


    fun requestGoogleIab(map: Map<String, String>, callback: OnRechargeCallback) {
        val url = RequestUrlUtil.getUrl("recharge_google_iab")
        Logger.logInfoWithTag(tag, "url:$url")
        // Logs only the length of the "signature" parameter, not its value.
        LogUtils.logInfoWithTag("RechargeService", ".................${map["signature"]?.length}")
        RequestFactory.postWithParams(url, map, object : HttpHandleCodeCallBack<BaseResponse<GoogleIabBean>> () {
            override fun afterParseJson(t: BaseResponse<GoogleIabBean>?, json: String?): BaseResponse<GoogleIabBean> {
                Logger.logInfoWithTag(tag, "json:$json")
                return super.afterParseJson(t, json)
            }

            override fun onErrorCode(errorCode: Int) {
                callback.onError(errorCode, 14)
            }

            override fun success(response: BaseResponse<GoogleIabBean>?) {
                if (response == null) {
                    return
                }
                if (response.code == 0) {
                    callback.onSuccess(response.dataInfo, 14)
                } else {
                    callback.onError(response.code, 14)
                }
            }

            override fun onException(response: ResultResponse?) {
                callback.onException(14)
            }
        })
    }

    /**
     * The type argument names the request: 9 for the product list, 13 for order creation and 14
     * for the Google IAB call. onError receives either the server code or the handler's error
     * code.
     */
    interface OnRechargeCallback {
        /**
         * 加载成功
         */
        fun <T : Any> onSuccess(data: T, type: Int)

        /**
         * 加载失败
         */
        fun onError(responseCode: Int, type: Int)

        /**
         * 发生异常
         */
        fun onException(type: Int)
    }

    companion object
}
