/*
 * Push SDK operation callback that only logs whether an unregister call succeeded or failed, using
 * the shared xzy_log tag and ignoring the data and error details.
 */
package com.evmevex.ready.xinge

import com.evmevex.ready.base.utils.Logger
import com.tencent.android.tpush.XGIOperateCallback

/**
 *<p>描述:下线回调类</p>
 */
class UnregisterPushCallback : XGIOperateCallback {

    override fun onFail(data: Any?, errCode: Int, errMsg: String?) {
        Logger.logErrorWithTag("xzy_log", "unregisterPush--fail")
    }

    override fun onSuccess(data: Any?, flag: Int) {
        Logger.logErrorWithTag("xzy_log", "unregisterPush--success")
    }
}
