/*
 * Receives the single outcome of a login: success, cancellation, or error.
 */
package com.base.libaccount.callback

import com.base.libaccount.entity.LoginResult

interface OnLoginCallBack {

    fun onSuccess(result: LoginResult)

    fun onCancel()

    fun onError(error: Throwable?)
}
