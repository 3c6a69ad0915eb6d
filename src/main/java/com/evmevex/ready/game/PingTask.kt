/*
 * Measures network reach to a game's WebSocket host and reports the statistics. Constructing a
 * PingTask submits it to ThreadUtil at once, so creating the object is enough to start the work.
 * run() finds the game's config_data.json and takes ws_url from the first array element. It then
 * TCP-pings that host ten times and, in the asynchronous completion callback, reports min, max and
 * average time, count and loss against taskId and label. A null taskId, a missing config or an
 * empty URL ends the work silently, and parse errors are printed and swallowed.
 */
package com.evmevex.ready.game

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.base.libhttp.utils.IOUtils
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.SdcardUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.qiniu.android.netdiag.TcpPing
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.text.Charsets

/**
 * 类似于ping的请求
 */
class PingTask(val taskId: Int?, val label: String?) : Runnable {

    init {
        // The work starts from the constructor; calling run() again would ping a second time.
        ThreadUtil.execute(this)
    }

    override fun run() {
        if (taskId == null) return

        // Returns quietly when the game directory is missing or has no subdirectory.
        val configFile = findConfigPath() ?: return
        Logger.logInfo(configFile)
        val configJsonFile = File(configFile)

        if (configJsonFile.exists()) {

            var fin: InputStream? = null
            try {
                fin = FileInputStream(configJsonFile)
                // The whole file is read in one read() into a buffer sized by available().
                val length = fin.available()
                val buffer = ByteArray(length)
                fin.read(buffer)
                val content = String(buffer, Charsets.UTF_8)
                val array = JSON.parseArray(content)

                array?.let {
                    // An empty array throws here, and the catch below swallows the error.
                    val jsonObject = array.getJSONObject(0)
                    jsonObject?.let {

                        val wsUrl = jsonObject.getString("ws_url")

                        Logger.logInfo(wsUrl)

                        //解析ws
                        if (!TextUtils.isEmpty(wsUrl)) {
                            val web = Uri.parse(wsUrl)
                            val port = if (web.port != -1) web.port else if ("wss".equals(web.scheme, true)) 443 else 80
                            //执行ping 的结果
                            TcpPing.start(web.host, port, 10, PingTaskRunOutput, object : TcpPing.Callback {
                                override fun complete(pingResult: TcpPing.Result) {
                                    // Loss is the dropped share; 2 dropped of 10 gives 0.2,
                                    // reported as the string "0.2". A count of 0 gives NaN.
                                    val loss = pingResult.dropped.toDouble() / pingResult.count.toDouble()

                                    val jo = JSONObject()
                                    jo["uri"] = wsUrl
                                    jo["minTime"] = pingResult.minTime
                                    jo["maxTime"] = pingResult.maxTime
                                    jo["avgTime"] = pingResult.avgTime
                                    jo["count"] = pingResult.count
                                    jo["loss"] = loss.toString()

                                    // Called from TcpPing when probing ends, which can be after
                                    // run() has returned and the file has been closed.
                                    DataPointNew.reportHostConnectInfo(taskId, label, jo.toJSONString())
                                }
                            })
                        }
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IOUtils.close(fin)
            }
        }
    }

    /**
     * Uses the first subdirectory in listing order and builds the config path without checking
     * that it exists; run() checks that afterwards.
     */
    private fun findConfigPath(): String? {
        val gamePath = SdcardUtil.getGameDirPath(taskId!!)
        val gameDir = File(gamePath)
        if (gameDir.exists()) {
            for (f in gameDir.listFiles()!!) {
                if (f.isDirectory()) {
                    return f.path + "/resource/assets/data/config_data.json"
                }
            }
        }
        return null
    }
}
