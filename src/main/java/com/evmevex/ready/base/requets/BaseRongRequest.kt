/*
 * Base for requests sent as a fastjson object. buildJson runs fillReceipt first, which writes
 * receipt from isReceiptEnabled and, when it is true, a tag, and then serializes params.
 */
package com.evmevex.ready.base.requets

import com.alibaba.fastjson.JSONObject
import com.evmevex.ready.Ready

abstract class BaseRongRequest() {

    @JvmField protected val channel: String = "extern"
    @JvmField protected val params: JSONObject = JSONObject()

    open fun getChannel(): String = channel
    open fun getParams(): JSONObject = params

    open fun fillReceipt() {
        getParams().put("receipt", isReceiptEnabled())
        if (isReceiptEnabled()) {
            getParams().put("tag", buildTag())
        }

    }

    open fun buildJson(): String {
        fillReceipt()
        val json = getParams().toJSONString()
        return json
    }

    abstract fun isReceiptEnabled(): Boolean

    open fun buildTag(): String {
        // Joins the user id and the current milliseconds, e.g. "u1-123456". With no user, the
        // string template gives "null-123456".
        return if (isReceiptEnabled()) "${Ready.instance?.user?.userId}-${System.currentTimeMillis()}" else ""
    }

}
