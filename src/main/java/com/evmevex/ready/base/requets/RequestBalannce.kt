/*
 * Asks for the current balance as soon as the object is built. On success it parses dataInfo as a
 * JSON object whose keys "0" and "1" carry coins and diamonds. It hands these to the logged-in
 * user's updateCoinsAndDiamonds and then sends the local broadcast action_update_coin_ui so
 * receivers can redraw. Error codes and exceptions are ignored.
 */
package com.evmevex.ready.base.requets

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack

class RequestBalannce() {

    init {

        RequestFactory.getWithCallback(RequestUrlUtil.getUrl("query_my_balance"), object : HttpHandleCodeCallBack<BaseResponse<String>>() {
            override fun success(response: BaseResponse<String>?) {
                var balance = response?.dataInfo

                // A null or empty dataInfo skips both the update and the broadcast.
                if (!TextUtils.isEmpty(balance)) {

                    var map = JSON.parseObject(balance)

                    // For example, {"0":120,"1":5} gives coins 120 and diamonds 5. A missing key
                    // gives null from getLong.
                    var coins = map.getLong("0")
                    var diamonds = map.getLong("1")
                    Ready.instance?.user?.run {
                        updateCoinsAndDiamonds(coins, diamonds)
                    }
                    //发送刷新广播
                    var context = Ready.application
                    // The broadcast is sent even when there is no user and no update took place.
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("action_update_coin_ui"));

                }
            }

            override fun onErrorCode(code: Int) {
            }

            override fun onException(result: ResultResponse?) {
            }
        })
    }

}
