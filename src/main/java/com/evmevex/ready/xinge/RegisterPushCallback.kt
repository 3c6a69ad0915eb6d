/*
 * Push SDK operation callback whose success and failure handlers both do nothing.
 */
package com.evmevex.ready.xinge

import com.tencent.android.tpush.XGIOperateCallback

class RegisterPushCallback : XGIOperateCallback {
    override fun onFail(data: Any?, errCode: Int, errMsg: String?) {
    }

    override fun onSuccess(data: Any?, flag: Int) {
    }

}
