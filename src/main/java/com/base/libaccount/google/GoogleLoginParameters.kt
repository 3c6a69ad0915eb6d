/*
 * Bundles the activity, login callback and client string that GoogleTask needs for Google sign-in.
 */
package com.base.libaccount.google

import android.app.Activity
import android.support.v4.app.FragmentActivity

import com.base.libaccount.callback.OnLoginCallBack
import com.base.libaccount.entity.LoginParameters2

/**
 * GoogleTask reads client when building its sign-in options.
 */
class GoogleLoginParameters(
    private val ctx: FragmentActivity,
    private val callBack: OnLoginCallBack, val client: String
) : LoginParameters2 {

    override val activity: Activity
        get() = ctx

    override val callback: OnLoginCallBack
        get() = callBack
}
