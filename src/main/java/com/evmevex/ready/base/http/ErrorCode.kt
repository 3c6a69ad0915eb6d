/*
 * The class holds only an empty companion object and defines no codes.
 */
package com.evmevex.ready.base.http

class ErrorCode {

    companion object {
    }
}
