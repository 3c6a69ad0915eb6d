/*
 * Declares a class with an empty companion object and no members.
 */
package com.evmevex.ready.base.requets

class RequestParams {
    companion object

}
