/*
 * One shared object answers whether the device's active network is connected, and whether it is
 * Wi-Fi or mobile. Each check fetches the connectivity service afresh from the application, so
 * answers reflect the moment of the call, and they are false when the application, service or
 * active network is missing.
 */
package com.evmevex.ready.base.utils.network

import android.content.Context
import android.net.ConnectivityManager
import com.evmevex.ready.Ready

/**
 * What the device is connected to now, read from the connectivity service.
 */
class NetWorkState private constructor() {

    private val manager: ConnectivityManager?
        get() = Ready.getApplication()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    fun isAnyConnected(): Boolean = manager?.activeNetworkInfo?.isConnected == true

    fun isWifiConnected(): Boolean = isConnected(ConnectivityManager.TYPE_WIFI)

    fun isMobileConnected(): Boolean = isConnected(ConnectivityManager.TYPE_MOBILE)

    private fun isConnected(type: Int): Boolean {
        val info = manager?.activeNetworkInfo
        // Only the active network is compared by type; null info or a disconnected network gives
        // false.
        return info != null && info.isConnected && info.type == type
    }

    companion object {
        private val instance = NetWorkState()

        @JvmStatic
        fun getInstance(): NetWorkState = instance
    }
}
