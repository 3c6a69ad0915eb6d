/*
 * Login result holding the AccountKit token plus a separately kept id.
 */
package com.base.libaccount.accountkit

import com.base.libaccount.entity.LoginResult

class AccountKitResult(private val id: String, override val token: String) : LoginResult
