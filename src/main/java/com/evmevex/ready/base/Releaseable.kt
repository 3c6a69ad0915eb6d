/*
 * Declares a single no-argument release() method for implementing classes to provide.
 */
package com.evmevex.ready.base

/**
 * 可释放资源对象的标记接口
 */
interface Releaseable {
    fun release()
}
