/*
 * Implements the push SDK's operation callback by logging only: success writes the returned data
 * as fastjson JSON, failure writes a fixed message and ignores the error code.
 */
package com.evmevex.ready.xinge

import com.alibaba.fastjson.JSON
import com.tencent.android.tpush.XGIOperateCallback

class DelAllAccountCallback : XGIOperateCallback{
    override fun onSuccess(data: Any?, flag: Int) {
        com.evmevex.ready.base.utils.Logger.logErrorWithTag("xzy_log", "解绑成功:" + JSON.toJSONString(data))
    }

    override fun onFail(data: Any?, errCode: Int, errMsg: String?) {
        com.evmevex.ready.base.utils.Logger.logErrorWithTag("xzy_log", "解绑失败")
    }

}
