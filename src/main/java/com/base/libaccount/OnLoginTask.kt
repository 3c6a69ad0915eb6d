package com.base.libaccount

import android.content.Intent
import com.base.libaccount.entity.LoginParameters2

/**
 * Runs one login: needsLogin decides between the interactive flow and reporting the existing
 * session.
 */
abstract class OnLoginTask(var parameters: LoginParameters2?) : Runnable {

    /**
     * This runs inside the base constructor, so subclass overrides execute before the subclass's
     * own property initializers.
     */
    init {
        init()
    }

    open fun init() {
    }

    override fun run() {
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
