/*
 * Declares an empty class that carries only an empty companion object.
 */
package com.evmevex.ready.rongcloud.messages

class MessageConstants {

    companion object
}
