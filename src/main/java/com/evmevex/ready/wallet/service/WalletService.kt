/*
 * Wraps the wallet-related server requests (cash-out info, cash confirmation, cash history,
 * balance exchange policies and exchange, daily tasks, task consumption, sign-in info, sign-in and
 * feedback) and funnels every outcome into one OnWalletCallback. Each method builds its URL with
 * RequestUrlUtil.getUrl and sends it through RequestFactory as a GET, a form POST or a JSON POST,
 * with an anonymous HttpHandleCodeCallBack that logs the raw JSON and then routes the parsed
 * response. A body code of 0 goes to onSuccess with dataInfo, any other body code or framework
 * error code goes to onError, and an exception goes to onRequestException. Every outcome carries a
 * requestType number so one callback can tell the calls apart. The service keeps no state beyond
 * its log tag, so calls are independent and need no set order.
 */
package com.evmevex.ready.wallet.service

import android.os.Build
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.jsonbean.BalanceEchangePoliciesBean
import com.evmevex.ready.jsonbean.BalanceExchangeBean
import com.evmevex.ready.jsonbean.CashBaseBean
import com.evmevex.ready.jsonbean.CashConfirmBean
import com.evmevex.ready.jsonbean.DailyTaskBean
import com.evmevex.ready.jsonbean.RewardBean
import com.evmevex.ready.jsonbean.SignInInfoBean

class WalletService {

    /**
     * Runtime simple class name, used as the log tag by every log line here except the "dev_log"
     * line in consumeTask.
     */
    private val tag = javaClass.simpleName

    /**
     * Receiver for every request in this service; the requestType argument says which call
     * produced the event, because one implementation may be passed to several methods.
     */
    interface OnWalletCallback {
        /**
         * T is inferred at each call site and unchecked on the receiving side, so the receiver
         * must cast by requestType, for example 3 means List<CashConfirmBean>? and 12 means
         * List<RewardBean>?; data may be null when the server sends no dataInfo.
         */
        fun <T> onSuccess(data: T, requestType: Int)
        fun onError(code: Int, requestType: Int)
        fun onRequestException(requestType: Int)
    }

    /**
     * GETs the cash-out base info and reports it with request type 1.
     */
    fun fetchCashBase(callback: OnWalletCallback) {
        RequestFactory.getWithCallback(RequestUrlUtil.getUrl("cash_base"),
            object : HttpHandleCodeCallBack<BaseResponse<CashBaseBean>>() {
                override fun success(data: BaseResponse<CashBaseBean>?) {
                    // A null parsed response returns without any callback, so the caller hears
                    // nothing for that request; every success handler in this service does the
                    // same.
                    if (data == null) return
                    // Only code 0 counts as success; any other value, negative included, is passed
                    // to onError unchanged.
                    when (data.code) {
                        0 -> {
                            callback.onSuccess<CashBaseBean?>(data.dataInfo,
                                1
                            )
                        }
                        else -> {
                            callback.onError(data.code,
                                1
                            )
                        }
                    }
                }

                // Logs the raw response text at error level for debugging, then returns whatever
                // the base class's parsing produces, unchanged.
                override fun afterParseJson(response: BaseResponse<CashBaseBean>?, json: String?): BaseResponse<CashBaseBean> {
                    Logger.logErrorWithTag(tag, "json:$json")
                    return super.afterParseJson(response, json)
                }

                // The ResultResponse describing the failure is dropped; the callback only learns
                // the request type.
                override fun onException(e: ResultResponse?) {
                    callback.onRequestException(1)
                }

                // Error codes raised by the HTTP callback framework reach the same onError as
                // non-zero body codes, so the receiver can only tell them apart by the code value.
                override fun onErrorCode(code: Int) {
                    callback.onError(code, 1)
                }
            })
    }


    /**
     * Sends cash and whatapp as form fields under those exact keys; the strings are not checked
     * here, so an empty value is posted as is. Results use request type 2.
     */
    fun confirmCash(cash: String, whatapp: String, callback: OnWalletCallback) {
        val params = HashMap<String, String>()
        params["cash"] = cash
        params["whatapp"] = whatapp
        RequestFactory.postWithParams(RequestUrlUtil.getUrl("cash_confirm"), params,
            object : HttpHandleCodeCallBack<BaseResponse<CashConfirmBean>>() {
                override fun success(data: BaseResponse<CashConfirmBean>?) {
                    if (data == null) return
                    when (data.code) {
                        0 -> {
                            callback.onSuccess<CashConfirmBean?>(data.dataInfo,
                                2
                            )
                        }
                        else -> {
                            callback.onError(data.code,
                                2
                            )
                        }
                    }
                }

                override fun afterParseJson(response: BaseResponse<CashConfirmBean>?, json: String?): BaseResponse<CashConfirmBean> {
                    Logger.logErrorWithTag(tag, "json:$json")
                    return super.afterParseJson(response, json)
                }

                override fun onException(e: ResultResponse?) {
                    callback.onRequestException(2)
                }

                override fun onErrorCode(code: Int) {
                    callback.onError(code, 2)
                }
            })
    }

    /**
     * GETs the list of past cash requests, parsed as CashConfirmBean items, and reports them with
     * request type 3.
     */
    fun getCashHistory(callback: OnWalletCallback) {
        RequestFactory.getWithCallback(RequestUrlUtil.getUrl("cash_history"),
            object : HttpHandleCodeCallBack<BaseResponse<List<CashConfirmBean>>>() {
                override fun success(data: BaseResponse<List<CashConfirmBean>>?) {
                    if (data == null) return
                    when (data.code) {
                        0 -> {
                            callback.onSuccess<List<CashConfirmBean>?>(data.dataInfo,
                                3
                            )
                        }
                        else -> {
                            callback.onError(data.code,
                                3
                            )
                        }
                    }
                }

                override fun afterParseJson(response: BaseResponse<List<CashConfirmBean>>?, json: String?): BaseResponse<List<CashConfirmBean>> {
                    Logger.logErrorWithTag(tag, "json:$json")
                    return super.afterParseJson(response, json)
                }

                override fun onException(e: ResultResponse?) {
                    callback.onRequestException(3)
                }

                override fun onErrorCode(code: Int) {
                    callback.onError(code, 3)
                }
            })
    }


    /**
     * Unlike the cash calls, the request type comes from the caller, so the same callback can
     * serve several policy loads and tell them apart. It logs the config key and the resolved URL
     * before sending.
     */
    fun getBalanceExchangePolicies(requestType: Int, callback: OnWalletCallback) {
        val url = RequestUrlUtil.getUrl("balance_echange_policies")
        Logger.logErrorWithTag(
            tag,
            "key:${"balance_echange_policies"}...url:${url}"
        )
        RequestFactory.getWithCallback(url,
            object : HttpHandleCodeCallBack<BaseResponse<List<BalanceEchangePoliciesBean>>>() {
                override fun success(data: BaseResponse<List<BalanceEchangePoliciesBean>>?) {
                    if (data == null) return
                    when (data.code) {
                        0 -> {
                            // T is inferred as List<BalanceEchangePoliciesBean>?, so the receiver
                            // must cast dataInfo to that type for this requestType.
                            callback.onSuccess(data.dataInfo, requestType)
                        }
                        else -> {
                            callback.onError(data.code, requestType)
                        }
                    }
                }

                override fun afterParseJson(
                    response: BaseResponse<List<BalanceEchangePoliciesBean>>?,
                    json: String?
                ): BaseResponse<List<BalanceEchangePoliciesBean>> {
                    Logger.logErrorWithTag(tag, "json:$json")
                    return super.afterParseJson(
                        response,
                        json
                    )
                }

                override fun onException(e: ResultResponse?) {
                    callback.onRequestException(requestType)
                }

                override fun onErrorCode(code: Int) {
                    callback.onError(code, requestType)
                }
            })
    }

    /**
     * Posts a JSON body, not form fields, and reports with the caller's request type.
     */
    fun exchangeBalance(body: String, requestType: Int, callback: OnWalletCallback) {
        val url = RequestUrlUtil.getUrl("balance_echange")
        val jsonBody = JSONObject()
        // The policy id is stored as a string, so body "7" is sent as {"vpExchangePolicyId":"7"},
        // not as a number.
        jsonBody["vpExchangePolicyId"] = body
        Logger.logErrorWithTag(tag, "body:${jsonBody.toJSONString()}")
        RequestFactory.postJson(url, jsonBody.toJSONString(), object : HttpHandleCodeCallBack<BaseResponse<BalanceExchangeBean>>() {
            override fun success(data: BaseResponse<BalanceExchangeBean>?) {
                if (data == null) return
                when (data.code) {
                    0 -> {
                        callback.onSuccess(data.dataInfo, requestType)
                    }
                    else -> {
                        callback.onError(data.code, requestType)
                    }
                }
            }

            override fun afterParseJson(response: BaseResponse<BalanceExchangeBean>?, json: String?): BaseResponse<BalanceExchangeBean> {
                Logger.logErrorWithTag(tag, "json:$json")
                return super.afterParseJson(
                    response,
                    json
                )
            }

            override fun onException(e: ResultResponse?) {
                callback.onRequestException(requestType)
            }

            override fun onErrorCode(code: Int) {
                callback.onError(code, requestType)
            }
        })
    }

    /**
     * GETs the daily task list as an ArrayList of DailyTaskBean and reports it with fixed request
     * type 8, after logging the URL.
     */
    fun getDailyTasks(callback: OnWalletCallback) {
        val url =
            RequestUrlUtil.getUrl("user_task_info")
        Logger.logErrorWithTag(tag, "url:$url")
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<ArrayList<DailyTaskBean>>>() {
            override fun success(data: BaseResponse<ArrayList<DailyTaskBean>>?) {
                if (data == null) return
                when (data.code) {
                    0 -> {
                        callback.onSuccess(data.dataInfo, 8)
                    }
                    else -> {
                        callback.onError(data.code, 8)
                    }
                }
            }

            override fun afterParseJson(response: BaseResponse<ArrayList<DailyTaskBean>>?, json: String?): BaseResponse<ArrayList<DailyTaskBean>> {
                Logger.logErrorWithTag(tag, "json:$json")
                return super.afterParseJson(
                    response,
                    json
                )
            }

            override fun onException(e: ResultResponse?) {
                callback.onRequestException(8)
            }

            override fun onErrorCode(code: Int) {
                callback.onError(code, 8)
            }

        })
    }

    fun consumeTask(id: Int, callback: OnWalletCallback) {
        // Appends "/v2" to the configured URL, so a configured value ending in ".../task" is
        // posted to ".../task/v2".
        val url = RequestUrlUtil.getUrl("task_comsumed") + "/" + "v2"
        Logger.logErrorWithTag(tag, "url:$url")
        val map = HashMap<String, String>()
        // The id goes as a decimal string form field, for example 42 becomes "42".
        map["id"] = id.toString()
        // Logged under the "dev_log" tag instead of the class tag.
        Logger.logErrorWithTag("dev_log", "id:$id")
        // The payload is read as a raw String and parsed by hand below, rather than being mapped
        // to a bean by the framework.
        RequestFactory.postWithParams(url, map, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(data: BaseResponse<String>?) {
                if (data == null) return
                // An empty or missing payload returns without calling back, even when the code is
                // non-zero.
                if (data.dataInfo.isNullOrEmpty()) return
                when (data.code) {
                    0 -> {
                        // dataInfo must hold a JSON object text; fastjson parses it into a
                        // JSONObject whose "balance" entry is read next.
                        val json = JSON.parseObject(data.dataInfo)
                        // The rewards arrive as a JSON array under "balance"
                        if (null != json && "${json["balance"]}".isNotEmpty()) {
                            // Parses the "balance" text into RewardBean items and reports them
                            // with request type 10; when json is null or the balance text is
                            // empty, no callback fires.
                            val list = JSON.parseArray("${json["balance"]}", RewardBean::class.java)
                            callback.onSuccess<List<RewardBean>?>(
                                list, 10
                            )
                        }
                    }
                    else -> {
                        // Reached only when dataInfo is non-empty, because the early return above
                        // cuts off empty payloads first.
                        callback.onError(data.code, 10)
                    }
                }
            }

            override fun afterParseJson(response: BaseResponse<String>?, json: String?): BaseResponse<String> {
                Logger.logErrorWithTag(tag, "json:$json")
                return super.afterParseJson(
                    response,
                    json
                )
            }

            override fun onException(e: ResultResponse?) {
                callback.onRequestException(10)
            }

            override fun onErrorCode(code: Int) {
                callback.onError(code, 10)
            }
        })
    }

    /**
     * Same GET flow as getDailyTasks, returning a SignInInfoBean with request type 11.
     */
    fun getSignInInfo(callBack: OnWalletCallback) {
        val url = RequestUrlUtil.getUrl("user_sign_info")
        Logger.logErrorWithTag(tag, "url:$url")
        RequestFactory.getWithCallback(url, object : HttpHandleCodeCallBack<BaseResponse<SignInInfoBean>>() {
            override fun success(data: BaseResponse<SignInInfoBean>?) {
                if (data == null) return
                when (data.code) {
                    0 -> {
                        callBack.onSuccess(data.dataInfo, 11)
                    }
                    else -> {
                        callBack.onError(data.code, 11)
                    }
                }
            }

            override fun afterParseJson(response: BaseResponse<SignInInfoBean>?, json: String?): BaseResponse<SignInInfoBean> {
                Logger.logErrorWithTag(tag, "json:$json")
                return super.afterParseJson(
                    response,
                    json
                )
            }

            override fun onException(e: ResultResponse?) {
                callBack.onRequestException(11)
            }

            override fun onErrorCode(code: Int) {
                callBack.onError(code, 11)
            }
        })
    }

    fun signIn(id: Int, callback: OnWalletCallback) {
        // Posts to the configured sign URL with "/v2" appended, sending the id as a string form
        // field, and reports results with request type 12.
        val url = RequestUrlUtil.getUrl("user_sign") + "/" + "v2"
        Logger.logErrorWithTag(tag, "url:$url")
        val map = HashMap<String, String>()
        map["id"] = id.toString()
        RequestFactory.postWithParams(url, map, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(data: BaseResponse<String>?) {
                if (data == null) return
                // An empty or missing payload returns before the code is checked, so neither
                // onSuccess nor onError is called.
                if (data.dataInfo.isNullOrEmpty()) return
                when (data.code) {
                    0 -> {
                        // Parses the string payload as a JSON object so the "balance" rewards
                        // array can be pulled out.
                        val json = JSON.parseObject(data.dataInfo)
                        // The success callback sits inside this if without braces; when the object
                        // is null or the balance text is empty, no callback is made.
                        if (null != json && "${json["balance"]}".isNotEmpty())
                            callback.onSuccess<List<RewardBean>?>(
                                JSON.parseArray(
                                    "${json["balance"]}",
                                    RewardBean::class.java
                                ), 12
                            )
                    }
                    else -> {
                        // A non-zero code is reported only when dataInfo is non-empty, since the
                        // earlier check returns first.
                        callback.onError(data.code, 12)
                    }
                }
            }

            override fun afterParseJson(response: BaseResponse<String>?, json: String?): BaseResponse<String> {
                Logger.logErrorWithTag(tag, "json:$json")
                return super.afterParseJson(
                    response,
                    json
                )
            }

            override fun onException(e: ResultResponse?) {
                callback.onRequestException(12)
            }

            override fun onErrorCode(code: Int) {
                callback.onError(code, 12)
            }
        })
    }

    /**
     * Posts the feedback as a JSON body and reports with request type 15.
     */
    fun submitFeedback(content: String, callback: OnWalletCallback) {
        val url = RequestUrlUtil.getUrl("feedback_add")
        Logger.logErrorWithTag(tag, "url:$url")
        val orderJson = JSONObject()
        orderJson["feedbackContent"] = content
        // Tags the feedback with the device API level, for example SDK_INT 33 gives "android_33".
        orderJson["sysVersion"] = "android_${Build.VERSION.SDK_INT}"
        val json = orderJson.toJSONString()
        Logger.logErrorWithTag(tag, "JSONString:${json}")
        RequestFactory.postJson(url, json, object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(data: BaseResponse<String>?) {
                if (data == null) return
                when (data.code) {
                    0 -> {
                        // The string payload is passed as it arrives, without parsing, unlike
                        // consumeTask and signIn.
                        callback.onSuccess(data.dataInfo, 15)
                    }
                    else -> {
                        callback.onError(data.code, 15)
                    }
                }
            }

            override fun afterParseJson(response: BaseResponse<String>?, json: String?): BaseResponse<String> {
                Logger.logErrorWithTag(tag, "json:$json")
                return super.afterParseJson(
                    response,
                    json
                )
            }

            // Reports the request type for a transport failure
            override fun onException(e: ResultResponse?) {
                callback.onRequestException(15)
            }

            // Mirrors the other methods: a framework error code is reported through onError with
            // request type 15.
            override fun onErrorCode(code: Int) {
                callback.onError(code, 15)
            }
        })
    }

    companion object
}
