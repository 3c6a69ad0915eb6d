/*
 * Supplies the activity that starts login screens and the callback that receives the outcome, plus
 * the integer codes that select a provider.
 */
package com.base.libaccount.entity

import android.app.Activity
import com.base.libaccount.callback.OnLoginCallBack

interface LoginParameters2 {

    companion object {

        private const val facebookTypeValue = 1 shl 1
        val facebookType = 1

        private const val googleTypeValue = 1 shl 2
        val googleType = 3

        private const val accountKitTypeValue = 6
        val accountKitType = 5
    }

    val activity: Activity

    val callback: OnLoginCallBack

}
