/*
 * Output sink for TcpPing that discards every progress line, so PingTask uses only the final
 * callback result.
 */
package com.evmevex.ready.game

import com.qiniu.android.netdiag.Output

internal object PingTaskRunOutput : Output{
    override fun write(line: String?) {}
}
