/*
 * Common result shape: every successful login exposes its token as a string.
 */
package com.base.libaccount.entity

interface LoginResult {
    val token: String
}
