/*
 * NetWorkChangeListener tells this, on each connectivity broadcast, whether any network is
 * connected.
 */
package com.evmevex.ready.base.utils.network

interface OnNetWorkChangeCallBack {
    fun onNetWorkChanged(isConnect: Boolean)
}
