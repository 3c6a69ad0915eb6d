/*
 * Serves files from the games directory over a local NanoHTTPD server, so a WebView can load an
 * unpacked game through a loopback URL. Only GET requests are answered. The request URI is treated
 * as an absolute file path, its MIME type is picked from the extension, and it is served only if
 * its canonical path lies under the games root. Any other request, a missing file or a read error
 * returns null. baseUrl gives the loopback origin for the port the server was built with.
 */
package com.evmevex.ready.game

import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.SdcardUtil
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream

class LocalHttpServer(private val port: Int) : NanoHTTPD(port) {

    public override fun serve(session: IHTTPSession?): Response? {
        var type = "text/plain"

        // A null session yields "NULL" here, but the null URI check below returns first anyway.
        val requestMethod = session?.method.toString().toUpperCase()
        var destUrl = session?.uri

        if (destUrl == null) {
            return null
        }

        if ("GET" == requestMethod) { //get 请求
            // The root path and any unlisted extension keep the text/plain default.
            if (destUrl != "/") {
                when {
                    destUrl.endsWith(".js") -> type = "text/javascript"
                    destUrl.endsWith(".css") -> type = "text/css"
                    destUrl.endsWith(".html") -> type = "text/html"
                    destUrl.endsWith(".jpeg") || destUrl.endsWith(".jpg") -> type = "image/jpeg"
                    destUrl.endsWith(".png") -> type = "image/png"
                    destUrl.endsWith(".svg") -> type = "image/svg+xml"
                    destUrl.endsWith(".json") -> type = "application/json"
                    destUrl.endsWith(".mp3") -> type = "audio/mp3"
                }
            }
            try {
                // The request URI is used directly as a filesystem path and must resolve under the
                // games path.
                val file = File(destUrl)
                if (!isInsideRoot(file)) {
                    Logger.logInfo("LocalHttpServer $destUrl")
                    return null
                }
                val stream = FileInputStream(file)
                // The response length is taken from available() on the freshly opened stream.
                return newFixedLengthResponse(Response.Status.OK, type, stream, stream.available().toLong())
            } catch (e: java.lang.Exception) {
                Logger.logInfo("LocalHttpServer $destUrl")
                e.printStackTrace()
            }
            return null
        }
        return null
    }

    private fun isInsideRoot(file: File): Boolean {
        // Canonical paths resolve ".." segments and symlinks, so a URI such as /…/games/../other
        // is compared by where it really points.
        val base = File(SdcardUtil.getGamesPath()).canonicalFile.path
        val target = file.canonicalFile.path
        // The trailing separator stops a sibling such as "games2" from matching a root named
        // "games"; "games/1/index.html" matches the prefix "games/".
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return target == base || target.startsWith(prefix)
    }

    companion object {

    }

    /**
     * Uses the IPv4 loopback address and the port given to the constructor.
     */
    val baseUrl: String
        get() {
            return "http://127.0.0.1:$port"
        }
}
