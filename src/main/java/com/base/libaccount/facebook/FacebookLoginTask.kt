/*
 * Performs Facebook login as an OnLoginTask. init creates a fresh CallbackManager on each run. If
 * a session already exists, the stored token is reported straight away. Otherwise startLoginFlow
 * registers a callback and requests the public_profile and email permissions. The host must pass
 * activity results to onActivityResult so the CallbackManager can deliver the outcome to that
 * registered callback.
 */
package com.base.libaccount.facebook

import android.content.Intent
import com.base.libaccount.OnLoginTask
import com.base.libaccount.entity.LoginParameters2
import com.base.libaccount.entity.SimpleResult
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLoginTask(parameters: LoginParameters2?) : OnLoginTask(parameters) {

    private var callbackManager: CallbackManager? = null

    override fun init() {
        super.init()
        // Set here, at the start of run, so it exists before startLoginFlow registers the callback
        // with it.
        callbackManager = CallbackManager.Factory.a()
    }

    override fun needsLogin(): Boolean {
        return !AccessToken.b()
    }

    override fun startLoginFlow() {
        LoginManager.c().a(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                parameters?.callback?.onSuccess(SimpleResult(loginResult?.a()?.d()!!))
                clearParameters()
            }

            override fun onCancel() {
                parameters?.callback?.onCancel()
                clearParameters()
            }

            override fun onError(error: FacebookException?) {
                parameters?.callback?.onError(error)
                clearParameters()
            }
        })

        LoginManager.c().a(
                parameters?.activity,
                listOf("public_profile", "email")
        )
    }

    override fun handleExistingSession() {
        parameters?.callback?.onSuccess(SimpleResult(AccessToken.a().d()))
        clearParameters()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing once clearParameters has nulled the manager after a completed login.
        callbackManager?.a(requestCode, resultCode, data)
    }

    fun clearParameters(){
        parameters = null
        callbackManager = null
    }
}
