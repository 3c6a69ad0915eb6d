package com.base.libaccount

import android.content.Intent
import com.base.libaccount.entity.LoginParameters2

/**
 * Runs one login: needsLogin decides between the interactive flow and reporting the existing
 * session.
 */
abstract class OnLoginTask(var parameters: LoginParameters2?) : Runnable {

    /**
     * Runs at the start of run(), once the subclass's own properties are initialised.
     */
    open fun init() {
    }

    override fun run() {
        init()
        if (needsLogin()) {
            startLoginFlow()
        } else {
            handleExistingSession()
        }
    }

    abstract fun needsLogin(): Boolean

    abstract fun startLoginFlow()

    abstract fun handleExistingSession()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
