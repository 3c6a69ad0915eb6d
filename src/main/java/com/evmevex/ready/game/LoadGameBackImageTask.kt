/*
 * Downloads a game background image over HTTP, saves it to backFile, then hands the file to a
 * callback. RequestUrlUtil turns the given url into a full address, which is fetched with the
 * shared OkHttp client through a blocking execute. The task therefore belongs on a worker thread,
 * and onLoaded runs on that same thread.
 */
package com.evmevex.ready.game

import com.base.libhttp.HttpManager
import com.base.libhttp.utils.IOUtils
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil

import java.io.File
import java.io.FileOutputStream

import okhttp3.Request

/**
 * @功能: 加载游戏的背景
 */

class LoadGameBackImageTask(
    private val backFile: File?,
    private val url: String?,
    private val onLoadCallBack: OnLoadCallBack?
) : Runnable {

    interface OnLoadCallBack {
        fun onLoaded(file: File)
    }

    override fun run() {
        try {
            // A null url, an empty resolved address or a non-2xx response ends the task without a
            // callback.
            if (url == null) return
            val backUrl = RequestUrlUtil.getSystemResourceUrl(url)
            if (backUrl.isNullOrEmpty()) return
            val httpClient = HttpManager.getInstance()?.getOkHttpClient()
            val request = Request.Builder().get().url(backUrl).build()
            val call = httpClient?.newCall(request)
            val response = call?.execute()
            if (response != null && !response.isSuccessful) {
                response.close()
                return
            }
            val inputStream = response?.body()?.byteStream()
            val fos = FileOutputStream(backFile)
            try {
                val bytes = ByteArray(1024)
                if (inputStream != null) {
                    var len = 0
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while (len != -1) {
                        len = inputStream.read(bytes)
                        if (len < 0) {
                            break
                        } else {
                            fos.write(bytes, 0, len)
                        }
                    }
                    IOUtils.flush(fos)
                    IOUtils.close(inputStream)
                }
                // The file is closed before onLoaded, so the callback sees the whole image. Any
                // exception is printed and swallowed, and then no callback happens.
                IOUtils.close(fos)
                if (backFile != null) {
                    onLoadCallBack?.onLoaded(backFile)
                }
            } finally {
                IOUtils.close(fos)
                response?.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
