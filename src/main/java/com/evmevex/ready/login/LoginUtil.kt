/*
 * Keeps login state in the token on Ready.instance.user, with a private SharedPreferences entry
 * ("login_user_cache" / "login_key") as its persisted copy. isLoggedIn restores the token from
 * that entry when memory is empty, and logout blanks the token and then writes the blank value
 * back.
 */
package com.evmevex.ready.login

import android.content.Context
import android.text.TextUtils
import com.evmevex.ready.Ready

class LoginUtil {

    companion object {

        fun isLoggedIn(): Boolean {
            val ready = Ready.instance
            val token = ready?.user?.token
            // An empty in-memory token falls back to the cached key, which is copied into the user
            // before returning true.
            if (TextUtils.isEmpty(token)) {
                val loginCache = Ready.application
                        ?.getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                        ?.getString("login_key", "")

                if (!TextUtils.isEmpty(loginCache)) {
                    Ready.instance?.user?.token = loginCache!!
                    return true
                } else {
                    return false
                }
            } else {
                return true
            }
        }

        fun logout() {
            Ready.instance?.user?.token = ""
            persistLoginKey()
        }

        /**
         * Writes whatever token is current, so it must run after the token changes.
         */
        fun persistLoginKey() {
            Ready.application?.getSharedPreferences("login_user_cache",
                    Context.MODE_PRIVATE)?.edit()?.putString("login_key", Ready.instance?.user?.token)?.apply()
        }
    }
}
