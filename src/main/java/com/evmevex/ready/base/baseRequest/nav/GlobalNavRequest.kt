/*
 * Loads the app's nav configuration from a bundled JSON asset on a background thread and stores it
 * as the shared globalNav, which URL and rate lookups read from. Constructing the class starts the
 * load, and the callback runs on the main thread only after a non-null nav has been stored. A
 * missing application, an unreadable asset, a parse failure or an empty dataInfo is only logged,
 * and then the callback never fires.
 */
package com.evmevex.ready.base.baseRequest.nav

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.base.libhttp.utils.IOUtils
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.BuildConfig
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.jsonbean.GlobalNav
import java.io.InputStream

class GlobalNavRequest(val callback: OnLoadNavCallBack) {
    interface OnLoadNavCallBack{
        fun onNavLoaded()
    }

    /**
     * If the asset is missing, assets.open throws, and the exception ends up here.
     */
    private fun loadNavInBackground() {
        ThreadUtil
            .execute {
                try {
                    readNavAsset()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.logInfo( "GlobalNav onImportData catch excption")
                }
            }
    }

    /**
     * Reads the nav config bundled in assets for the current build type.
     */
    private fun readNavAsset(){
        // The build type picks the asset, so release builds read nav_release and every other build
        // type reads nav_debug.
        val isRelease = BuildConfig.BUILD_TYPE == "release"
        val filename = if (isRelease) "nav_release" else "nav_debug"
        Logger.logInfo( "GlobalNav read from Assets $filename")
        val application = Ready.getApplication()
        // When the application is null, this gives a null stream, which parseNavStream logs and
        // drops.
        val parseInput: InputStream? = application?.assets?.open(filename)
        parseNavStream(parseInput)
    }

    private fun parseNavStream(parseInput: InputStream?) {
        if (parseInput == null){
            Logger.logInfo( "GlobalNav read parseInput is null,prepare to load asset")
            return
        }else{
            Logger.logInfo( "GlobalNav read parseInput input not null")
        }
        try {
            // Reads the whole stream into the buffer.
            val buff = parseInput.readBytes()
            // The bytes are decoded with the platform default charset before fastjson parses them
            // into BaseResponse<GlobalNav>.
            val json = String(buff)
            val baseResponse = JSON.parseObject(
                json,
                object : TypeReference<BaseResponse<GlobalNav?>?>() {})
            // Only dataInfo is kept, and a response without it leaves any previous globalNav in
            // place.
            val navInfo = baseResponse?.dataInfo
            if (navInfo != null) {
                Ready.getInstance()?.globalNav =navInfo
                // globalNav is written on the worker thread before the post, so the main-thread
                // callback already sees the new nav.
                Handler(Looper.getMainLooper()).post {
                    callback.onNavLoaded()
                }
            }else{
                Logger.logInfo( "GlobalNav read parseInput Reload from asset bean is null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logInfo( "GlobalNav read parseInput Reload from asset exception")
        } finally {
            // The stream is closed on every path once it is non-null, including after a parse
            // failure.
            IOUtils.closeQuietly(parseInput)
        }

    }

    /**
     * The init block runs during construction, so the background read begins as soon as the object
     * is created.
     */
    init {
        loadNavInBackground()
    }

}
