package com.evmevex.ready.login

import android.view.View

import kotlinx.android.synthetic.main.activity_login.*

// Logs in with the text entered in the debug field
class LoginDebugClickListener(val activity: LoginActivity) : View.OnClickListener  {
    // The entered text is sent as an email as is, including empty text.
    override fun onClick(v: View?) {
        val et = activity.edit_login_debug
        val email = et.text.toString()
        activity.loginService?.loginWithEmail(email)
    }
}
