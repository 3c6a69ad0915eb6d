/*
 * Installs a game by downloading its zip with OkHttp and unpacking it into a directory named after
 * the game id under the games path. A caller constructs a task, which records its id in
 * currentGameId, and then runs it. run() checks the network and any existing install, marks the id
 * in loadingGames, calls downloadZip(), and then unzips the result. Other screens read the shared
 * companion state through isGameInstalled and isGameLoading, which use the games directory and the
 * loadingGames map.
 */
package com.evmevex.ready.game

import android.text.TextUtils
import com.base.libhttp.HttpManager
import com.base.libhttp.utils.IOUtils
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.utils.FileUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.SdcardUtil
import com.evmevex.ready.jsonbean.Game
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Downloads a game's zip and unpacks it into games/<gameId>/. Callbacks run on whichever thread
 * calls run().
 */
class LoadGameTask(private val game: Game, private val callBack: OnLoadGameCallBack?) : Runnable {

    init {
        // Set when the task is constructed, not when run() starts, so it holds the id of the most
        // recently created task even before any download begins.
        currentGameId = game.gameId
    }

    companion object {

        /**
         * 正在下载中的游戏id
         */
        @get:JvmName("currentGameIdRef")
        var currentGameId: Int? = null
            private set

        /**
         * The property's JVM getter is renamed currentGameIdRef so that this explicit function can
         * keep the name getCurrentGameId without a clashing JVM signature.
         */
        fun getCurrentGameId(): Int? = currentGameId

        /**
         * Plain HashMap shared by every task and reader; the code here only ever stores true and
         * removes the entry once a download finishes or fails.
         */
        val loadingGames = hashMapOf<Int, Boolean>()

        /**
         * A game counts as installed as soon as its directory exists. A null id builds a path
         * ending in "null/".
         */
        fun isGameInstalled(gameId: Int?): Boolean = File(SdcardUtil.getGamesPath() + "$gameId/").exists()

        /**判断游戏是否正在下载游戏中*/
        fun isGameLoading(gid: Int): Boolean {
            // A missing key means not loading; checking first keeps the !! below from throwing.
            if (!loadingGames.containsKey(gid)) {
                return false
            }
            return loadingGames[gid]!!
        }

        /** Other names screens use for "installed" and "downloading now". */
        fun isLoaded(gameId: Int?): Boolean = isGameInstalled(gameId)

        fun isGameLoaded(gameId: Int?): Boolean = isGameInstalled(gameId)

        fun isDownloaded(gameId: Int?): Boolean = isGameInstalled(gameId)

        fun isLoading(gid: Int): Boolean = isGameLoading(gid)

        fun isLoadingGame(gid: Int): Boolean = isGameLoading(gid)
    }

    override fun run() {

        // Runs before the loading flag is set, so a failure here leaves loadingGames untouched.
        if (!RequestFactory.isNetworkAvailable()) { //网络不可用
            callBack?.onFailure()
            return
        }

        // Checked before the flag is set, so an already installed game is never reported as
        // loading.
        if (File(SdcardUtil.getGamesPath() + "${game.gameId}/").exists()) {
            //当前目录下已存在游戏则直接返回成功
            Logger.logInfo(" exists = ${File(SdcardUtil.getGamesPath() + "${game.gameId}/").path} ")
            callBack?.onSuccess()
            return
        }

        try {
            //下载文件并解压命名为gameId
            loadingGames[game.gameId] = true
            val zipFile = downloadZip()
            // downloadZip returns null when zipUrl is empty or the server answers an error. Network
            // and IO errors throw and reach the catch below.
            if (zipFile == null) {
                DataPointNew.reportGameDownloadFailed(game.gameId)
                finishWithFailure()
                return
            }
            val success = FileUtil.unzipFile(zipFile, File(SdcardUtil.getGamesPath() + "${game.gameId}/"), true)
            //游戏zip解压完毕
            if (success) {
                callBack?.onSuccess()
            } else {
                callBack?.onFailure()
            }
            // The entry is removed after the callback, so isGameLoading still returns true inside
            // onSuccess or onFailure.
            loadingGames.remove(game.gameId)
            Logger.logInfo("unzip ${game.gameId} $success")
        } catch (e: Exception) {
            e.printStackTrace()
            finishWithFailure()
        }
    }

    /**
     * Network and file errors propagate to run(), which turns them into a failure callback.
     */
    @Throws(IOException::class)
    private fun downloadZip(): File? {
        val startTime = System.currentTimeMillis()
        //content length
        val length: Long?
        //downloaded content length
        var current: Long = 0
        val inputStream: InputStream?

        val gameId = game.gameId
        val gameUrl = game.zipUrl

        if (TextUtils.isEmpty(gameUrl)) {
            Logger.logInfo(" game id = ${game.gameId} name = ${game.nameByCode} ,zip url  = $gameUrl ")
            return null
        }

        // The zip is written directly under the games path, so that directory must exist before
        // FileOutputStream opens the file.
        ensureBaseDir()

        val gameZip = File(SdcardUtil.getGamesPath() + "$gameId.zip")

        if (gameZip.exists()) {
            gameZip.delete()
        }

        // If HttpManager or its client is null, call and response become null, and the
        // isSuccessful check below treats that as a failed download.
        val httpClient = HttpManager.getInstance()?.okHttpClient
        val request = Request.Builder().get().url(game.zipUrl).build()
        val call = httpClient?.newCall(request)
        val response = call?.execute()
        // An error page is no zip: the download fails rather than installing an empty game.
        if (response?.isSuccessful != true) {
            response?.body()?.close()
            return null
        }
        // OkHttp reports -1 for an unknown length, which is mapped to null. That skips progress
        // reporting and the length comparison below.
        length = response.body()?.contentLength()?.takeIf { it >= 0 }

        val out = FileOutputStream(gameZip)
        try {
            val buffer = ByteArray(5 * 1024)
            var progress: Long
            inputStream = response?.body()?.byteStream()

            if (inputStream != null) {
                // When the length is known, each chunk reports progress as current * 100 / length. For
                // example, 2560 of 10240 bytes gives 25. Only callbacks that implement
                // OnLoadGameProcess receive it.
                do {
                    val c = inputStream.read(buffer)
                    if (c < 0) {
                        break //读取完毕
                    }
                    //不停地加上read到的字节值；
                    current += c.toLong()
                    //report process
                    if (length != null && length > 0) {
                        progress = (current * 100) / length
                        (callBack as? OnLoadGameProcess)?.onProgress(progress.toInt())
                    }

                    out.write(buffer, 0, c)
                } while (c != -1)

                IOUtils.flush(out)
                IOUtils.close(out)
                IOUtils.close(inputStream)

                // Every branch returns the zip. Only a download whose byte count matches a known
                // length is logged and has its duration reported.
                if (length != null) {
                    if (current != length) {
                        return gameZip
                    }
                } else {
                    //无法得知文件大小
                    return gameZip
                }
                Logger.logInfo("${gameZip.path} " + "load success")
                DataPointNew.reportGameDownloadTime(game.gameId, System.currentTimeMillis() - startTime)

                return gameZip
            }
            return gameZip
        } finally {
            IOUtils.close(out)
            response.body()?.close()
        }
    }

    /**
     * Clears the flag before notifying, so a callback that checks isGameLoading already sees
     * false.
     */
    private fun finishWithFailure() {
        loadingGames.remove(game.gameId)
        callBack?.onFailure()
    }

    /**
     * The result of mkdirs is not checked; a failure shows up later when the zip file cannot be
     * opened.
     */
    private fun ensureBaseDir() {
        val baseDir = File(SdcardUtil.getGamesPath())
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
    }

    /**
     * Exactly one of these methods is called per run(), unless the callback itself throws inside
     * the try block.
     */
    public interface OnLoadGameCallBack {

        fun onSuccess()

        fun onFailure()
    }

    /**
     * Progress is detected by a runtime cast, so a callback must implement this sub-interface to
     * receive percentages.
     */
    public interface OnLoadGameProcess : OnLoadGameCallBack {
        fun onProgress(process: Int)
    }
}
