/*
 * Adapts a nullable GoogleSignInAccount to LoginResult.
 */
package com.base.libaccount.google

import com.base.libaccount.entity.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class GoogleResult(private val account: GoogleSignInAccount?) : LoginResult {

    /**
     * Throws NullPointerException when account is null.
     */
    override val token: String
        get() = account?.b()!!
}
