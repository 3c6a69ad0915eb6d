package com.evmevex.ready.base.utils.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Registers for connectivity changes and tells the callback whether the device is connected.
 */
class NetWorkChangeListener(context: Context, private val callBack: OnNetWorkChangeCallBack) : BroadcastReceiver() {

    init {
        context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        callBack.onNetWorkChanged(NetWorkState.getInstance().isAnyConnected())
    }
}
