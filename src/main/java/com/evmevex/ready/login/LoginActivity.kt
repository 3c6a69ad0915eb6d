/*
 * Runs the login screen: it starts a forced-update check, builds a LoginService with this activity
 * as its callbacks, and wires three image buttons to loginWithGoogle with different
 * LoginParameters2 types, the phone button going through a confirmation dialog first. LoginService
 * reports back through onLoginStateChanged or onLoginError, and it requests the spinner through
 * showLoading. A successful login first fetches an A/B group key, then opens MainActivity or
 * RegistEasyActivity and finishes. Activity results are passed on to Mario, and the agreement line
 * is built as two tappable links.
 */
package com.evmevex.ready.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

import com.base.libaccount.Mario
import com.base.libaccount.entity.LoginParameters2
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.base.ReadyService
import com.evmevex.ready.base.UpdateDialog
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.home.ui.MainActivity
import com.evmevex.ready.login.servie.LoginService
import com.evmevex.ready.web.WebviewActivity
import com.evmevex.ready.xinge.XGManager

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginService.OnReadyLoginCallBack, LoginService.OnShowLoading {

    companion object {

        fun start(activity: Activity?) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    // Other classes can read this but only this activity sets it. It is created in onCreate and
    // cleared in onDestroy, so every caller must use a safe call.
    var loginService: LoginService? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The update check starts before login is wired up, and a forced update can later finish
        // this activity.
        checkVersionUpdate()
        // The activity is passed for all three constructor arguments; it implements both
        // LoginService callback interfaces.
        loginService = LoginService(this, this, this)
        // All three buttons call loginWithGoogle and differ only in the LoginParameters2 type they
        // pass.
        img_login_facebook.setOnClickListener {
            loginService?.loginWithGoogle(LoginParameters2.facebookType)
        }

        img_login_google.setOnClickListener {
            loginService?.loginWithGoogle(LoginParameters2.googleType)
        }

        // Phone login does not start right away; it waits for the user to confirm in a dialog.
        img_login_phone.setOnClickListener {
            onClickAccoutKit()
        }

        setupAgreementText()
    }

    private fun onClickAccoutKit() {
        val builder = CommonDialog.Builder(this)
        builder.setMessageRes(R.string.login_account_kit_tip)
        // Only OK starts the login, with accountKitType; Cancel just lets the dialog close.
        builder.setPositiveButton(R.string.ReceiveRewardsDialog_OK, DialogInterface.OnClickListener { _, _ ->
            loginService?.loginWithGoogle(LoginParameters2.accountKitType)

        })
        builder.setNegativeButton(R.string.ChatPage_Cancel, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                return
            }
        })
        // create(true) may return null, and then no dialog is shown.
        builder.create(true)?.show()
    }

    // Finds the two agreement phrases inside the full sentence and styles each one separately as
    // an underlined, bold-italic, brown, clickable link.
    fun setupAgreementText() {
        val key1 = getString(R.string.LoginPage_UserAgreement)
        val key2 = getString(R.string.LoginPage_SecretAgreement)
        val origin = getString(R.string.LoginPage_Agreement)
        val userSpannableString = SpannableString(origin)


        val index1 = origin.indexOf(key1)
        val end1 = index1 + key1.length
        val index2 = origin.indexOf(key2)
        val end2 = index2 + key2.length

        // Without this guard a missing phrase would pass a negative start to setSpan, so that
        // phrase is just left unstyled.
        if (index1 >= 0) {
            userSpannableString.setSpan(UnderlineSpan(), index1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            userSpannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    WebviewActivity.openServiceTerms(this@LoginActivity)
                }
            }, index1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            userSpannableString.setSpan(StyleSpan(Typeface.BOLD_ITALIC), index1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            userSpannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.brown_5c4406)), index1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (index2 >= 0) {
            userSpannableString.setSpan(UnderlineSpan(), index2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            userSpannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    WebviewActivity.openPrivacyPolicy(this@LoginActivity)
                }
            }, index2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            userSpannableString.setSpan(StyleSpan(Typeface.BOLD_ITALIC), index2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            userSpannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.brown_5c4406)), index2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text_login_readme.text = userSpannableString
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links are
        // styled but do nothing.
        text_login_readme.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The same request code, result code and data are also handed to Mario.onActivityResult.
        Mario.onActivityResult(requestCode, resultCode, data)
    }

    // The spinner is hidden before the A/B lookup, so no loading indicator shows while that
    // request runs.
    override fun onLoginStateChanged(isCurrentUser: Boolean) {
        hideLoading()

        loadTestAbThenEnter(isCurrentUser)
    }

    // Both outcomes go on to navigation, so a failed A/B request never blocks entry. On failure
    // groupCode keeps whatever value it had.
    fun loadTestAbThenEnter(isCurrentUser: Boolean) {
        ReadyService().getTestAB(simpleClassName, object : ReadyService.OnGetTestABListener {
            override fun onSuccess(key: String?) {
                Ready.instance?.groupCode = key
                LogUtils.logInfo("test AB==" + key)
                enterMainOrRegister(isCurrentUser)
            }

            override fun onFailed() {
                enterMainOrRegister(isCurrentUser)
            }
        })
    }

    // A current user is registered with XGManager and sent to MainActivity, and anyone else goes
    // to registration. Finishing in both branches keeps Back from returning to login.
    fun enterMainOrRegister(isCurrentUser: Boolean) {
        if (isCurrentUser) {
            XGManager.register(this)
            MainActivity.start(this, true)

        } else {
            RegistEasyActivity.start(this)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        // After this, clicks or callbacks that reach loginService through safe calls do nothing.
        loginService = null
    }

    override fun onLoginError(errorCode: Int) {
        hideLoading()
        // Only error code 1000021 shows the ToastTips_RegisterLimitted message; every other code
        // shows the generic failure text.
        if (errorCode == 1000021) {
            ToastUtil.showToast(R.string.ToastTips_RegisterLimitted)
        } else {
            ToastUtil.showToast(R.string.LoginPage_LoginFailed)
        }
    }

    override fun showLoading() {
        // Posted to the UI thread, so LoginService may call this from any thread.
        runOnUiThread {
            showLoading2()
        }
    }

    // When the check completes, it reads Ready.instance.versionUpdate. A null value does nothing.
    private fun checkVersionUpdate() {
        VersionCheckRequest(object : VersionCheckRequest.VersionCheckCallBack {
            override fun onVersionChecked() {
                val versionUpdate = Ready.instance?.versionUpdate
                versionUpdate?.let {
                    val packageInfo = packageManager.getPackageInfo(packageName, 0)
                    val currentVersionCode = packageInfo.versionCode
                    // Only versions below the minimum supported one are asked to update
                    if (currentVersionCode >= versionUpdate.supportMinVersionCode) {
                        // let is inline, so this return leaves onVersionChecked entirely.
                        return
                    }

                    val updateDialog = UpdateDialog(this@LoginActivity, versionUpdate)

                    updateDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            // On a forced update, dismissing the dialog closes the login screen,
                            // so the user cannot go on with this version.
                            if (updateDialog.isForceUpdate()) {
                                finish()
                            }
                        }
                    })

                    updateDialog.show()
                }
            }

        })
    }
}
