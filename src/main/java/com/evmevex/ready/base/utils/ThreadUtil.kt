/*
 * Runs tasks on one shared five-thread pool; tasks beyond five wait in its queue, and execute
 * delegates to execute2.
 */
package com.evmevex.ready.base.utils

import java.util.concurrent.Executors

class ThreadUtil {

    companion object {
        private val executor = Executors.newFixedThreadPool(5)

        fun execute2(runnable : Runnable) {
            executor.execute(runnable)
        }

        fun execute(runnable: Runnable) = execute2(runnable)
    }
}
