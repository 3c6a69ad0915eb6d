/*
 * Keeps one process-wide message badge count, increased through addRedCount.
 */
package com.evmevex.ready.home

class MainMessageRedLogic {

    companion object {
        var redCount = 0
        fun addRedCount(count: Int) {
            redCount += count
        }
    }



}
