/*
 * Runs Google sign-in for an OnLoginTask. init builds signInClient from the client string, and
 * startLoginFlow launches the sign-in activity with it. The outcome returns through
 * onActivityResult, or through handleExistingSession for a stored account. It is then wrapped in
 * GoogleResult, reported to the callback, and followed by finish.
 */
package com.base.libaccount.google

import android.content.Intent

import com.base.libaccount.OnLoginTask
import com.base.libaccount.entity.LoginParameters2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * Login task that signs in with a Google account through [GoogleSignInClient].
 */
class GoogleTask(parameters: LoginParameters2) : OnLoginTask(parameters) {

    private var signInClient: GoogleSignInClient? = null
    /**
     * onActivityResult ignores results carrying any other request code.
     */
    private val requestCode = 9527

    override fun init() {
        super.init()
        // Throws ClassCastException if the parameters are not GoogleLoginParameters.
        val parameters1 = parameters as GoogleLoginParameters
        val options =
            GoogleSignInOptions.Builder(GoogleSignInOptions.f).a(parameters1.client)
                .b().build()
        val ctx = parameters?.activity!!
        signInClient = GoogleSignIn.getClient(ctx, options)
    }

    override fun handleExistingSession() {
        // account may be null here, and the resulting token read would then throw.
        val account = GoogleSignIn.getLastSignedInAccount(parameters?.activity!!)
        parameters?.callback?.onSuccess(GoogleResult(account))
        finish()
    }

    override fun needsLogin(): Boolean {
        // With no stored account, login is needed; otherwise the account's j() decides.
        val account = GoogleSignIn.getLastSignedInAccount(parameters?.activity!!)
        if (account != null) {
            return account.j()
        }
        return true
    }

    override fun startLoginFlow() {
        // After finish, activity is null and nothing is launched.
        val activity = parameters?.activity
        activity?.startActivityForResult(signInClient?.signInIntent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed, and the catch passes it to
                // onError.
                val account = task?.getResult(ApiException::class.java)
                parameters?.callback?.onSuccess(GoogleResult(account))
                finish()
            } catch (e: Exception) {
                parameters?.callback?.onError(e)
                finish()
            }
        }
    }

    fun finish() {
        // Later safe calls on parameters then skip the callback.
        parameters = null
    }
}
