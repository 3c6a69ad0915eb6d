/*
 * Dispatches login and logout requests to a provider-specific task chosen by an integer type code.
 * startLogin stores the new OnLoginTask in the shared companion field and runs it.
 * onActivityResult forwards activity results to whichever task was stored last, so the host
 * activity must route its results here.
 */
package com.base.libaccount

import android.content.Intent
import com.base.libaccount.accountkit.AccountKitTask
import com.base.libaccount.entity.LoginParameters2
import com.base.libaccount.facebook.FacebookLoginTask
import com.base.libaccount.google.GoogleTask
import com.facebook.login.LoginManager

class Mario {

    companion object {

        var task: OnLoginTask? = null

        fun logout(type: Int?) {
            if (type == LoginParameters2.facebookType) {
                LoginManager.c().d()
            } else if (type == LoginParameters2.googleType) {
            }
        }

        fun startLogin(type: Int, param: LoginParameters2) {
            if (type == LoginParameters2.facebookType) {
                task = FacebookLoginTask(param)
            } else if (type == LoginParameters2.googleType) {
                task = GoogleTask(param)
            } else if (type == LoginParameters2.accountKitType) {
                task = AccountKitTask(param)
            } else {
                // An unrecognised code reports an error through the caller's callback and leaves
                // the previously stored task in place.
                param.callback.onError(Exception("dont support login type $type"))
                return
            }
            task?.run()
        }

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            task?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
