/*
 * Runs a phone-number login with AccountKit as an OnLoginTask. If AccountKit.d() returns a value,
 * handleExistingSession builds the result from it at once. Otherwise startLoginFlow launches
 * AccountKitActivity for a result, and onActivityResult later turns the returned extra into
 * success, cancel or error on the stored callback. Parameters are cleared after each completion,
 * so later callbacks send nothing.
 */
package com.base.libaccount.accountkit

import android.content.Intent
import com.base.libaccount.OnLoginTask
import com.base.libaccount.entity.LoginParameters2
import com.base.libaccount.entity.SimpleResult
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType

class AccountKitTask(parameters: LoginParameters2) : OnLoginTask(parameters) {

    /**
     * Only results carrying this request code are handled; others are ignored and keep the
     * parameters.
     */
    private val requestCode = 9526


    override fun needsLogin(): Boolean {
        return  AccountKit.d() == null
    }

    override fun startLoginFlow() {

        val accountKitConfiguration = AccountKitConfiguration
                .AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.CODE)
                .a()

        val intent = Intent(parameters?.activity, AccountKitActivity::class.java)
        intent.putExtra(AccountKitActivity.a, accountKitConfiguration)
        parameters?.activity?.startActivityForResult(intent, requestCode)
    }

    override fun handleExistingSession() {
        val result = AccountKitResult(AccountKit.d()?.a()!!, AccountKit.d()?.d()!!)
        parameters?.callback?.onSuccess(result)
        clearParameters()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            if (data == null) {
                parameters?.callback?.onError(Exception("onActivityResult data is null"))

            } else {
                val loginResult = data.getParcelableExtra<AccountKitLoginResult>("account_kit_log_in_result")
                // An error on the login result is checked before cancellation, and its message
                // becomes the exception text.
                if(loginResult.b() != null){
                    parameters?.callback?.onError(Exception(loginResult.b()?.b()?.a()))
                }else
                if (loginResult.c()) {
                    parameters?.callback?.onCancel()
                } else {
                    val result = SimpleResult(loginResult.a()!!)
                    parameters?.callback?.onSuccess(result)
                }
            }
            // Runs for every result with this request code, including the null-data case.
            clearParameters()
        }
    }

    fun clearParameters(){
        parameters = null
    }
}
