/*
 * Handles failed result codes: 99 logs out through Ready.logout and returns true, and any other
 * code returns false.
 */
package com.evmevex.ready.base.http

import com.evmevex.ready.Ready

class HttpFailedCodeHanlder {

    companion object {

        fun handleFailedCode(code: Int): Boolean {
            when (code) {
                99 -> {
                    //重登录
                    Ready.logout()
                    return true
                }
            }
            return false
        }
    }
}
