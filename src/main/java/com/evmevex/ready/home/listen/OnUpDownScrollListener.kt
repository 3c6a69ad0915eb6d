/*
 * Callback pair for reporting upward and downward scrolling to a listener.
 */
package com.evmevex.ready.home.listen

interface OnUpDownScrollListener {

    fun onScrollUp()

    fun onScrollDown()
}
