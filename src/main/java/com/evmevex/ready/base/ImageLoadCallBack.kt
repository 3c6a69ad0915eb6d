package com.evmevex.ready.base

/**
 * Told when an image starts loading, and whether it loaded.
 */
interface ImageLoadCallBack {
    fun onLoadStart()

    fun onLoadSuccess()

    fun onLoadFailed()
}
