/*
 * Minimal LoginResult carrying only a token, used by Facebook and AccountKit success paths.
 */
package com.base.libaccount.entity

class SimpleResult(override val token: String) : LoginResult
