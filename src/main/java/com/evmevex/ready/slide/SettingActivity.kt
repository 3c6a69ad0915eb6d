/*
 * Shows the settings screen: a toolbar with an up arrow, entries that open the language page, the
 * service terms and the privacy policy, the app version, and a logout button. Each click handler
 * first passes the event to the VdsAgent analytics agent and then does its work. Logout goes
 * through a confirmation dialog whose positive button runs signOut. signOut logs out the account,
 * issues a logout request and exits the app. The cancel button only reports its click.
 */
package com.evmevex.ready.slide

import android.app.Activity
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.web.WebviewActivity

class SettingActivity() : BaseActivity() {
    companion object {


        /**
         * Does nothing when the given activity is null.
         */
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<Toolbar>(R.id.toolbar_common).setTitle(getString(R.string.PersonalCenterPage_Settings))
        setSupportActionBar(findViewById(R.id.toolbar_common))
        // Shows the up arrow; a press on it arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.btn_setting_logout).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                // Logout does not happen at once; the user must confirm it in the dialog.
                showExitDialog()
            }
        })
        findViewById<ConstraintLayout>(R.id.cl_seeting_language).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                com.evmevex.ready.slide.language.SettingLanguageActivity2.start(this@SettingActivity)
            }
        })
        findViewById<ConstraintLayout>(R.id.cl_seeting_service).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                WebviewActivity.openServiceTerms(this@SettingActivity)
            }
        })
        findViewById<ConstraintLayout>(R.id.cl_seeting_privacy).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                WebviewActivity.openPrivacyPolicy(this@SettingActivity)
            }
        })
        setVersionCode()
    }

    private fun setVersionCode() {
        try {
            val packageInfo: PackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0)
            // The label reads "v " followed by versionName; flags 0 request only the basic package
            // info.
            findViewById<TextView>(R.id.text_setting_version).setText("v " + packageInfo.versionName)
        } catch (e: Exception) {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when the lookup fails.
            findViewById<TextView>(R.id.text_setting_version).setVisibility(View.INVISIBLE)
        }
    }



    private fun openGameTest() {
        startActivity(Intent(this, com.evmevex.ready.game.GameOnlineTest::class.java))
    }

    private fun showExitDialog() {
        val builder: CommonDialog.Builder = CommonDialog.Builder(this)
        builder.setMessageRes(R.string.SettingPage_Tips)
        builder.setPositiveButton(R.string.SettingPage_SignOut,
                object : DialogInterface.OnClickListener {
                    @Instrumented
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        VdsAgent.onClick(this, dialog, which)
                        signOut()
                    }
                })
        builder.setNegativeButton(R.string.ChatPage_Cancel,
                object : DialogInterface.OnClickListener {
                    @Instrumented
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Cancel only reports the click and calls nothing else.
                        VdsAgent.onClick(this, dialog, which)
                    }
                })
        // create can return null; in that case nothing is shown or reported.
        val commonDialog = builder.create(false)
        if (commonDialog != null) {
            commonDialog.show()
            // Report the shown dialog to the analytics agent under the first matching type
            var reported = false
            if (VdsAgent.isRightClass("com/evmevex/ready/base/CommonDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog(commonDialog as Dialog)
                reported = true
            }
            if (!reported && VdsAgent.isRightClass("com/evmevex/ready/base/CommonDialog", "show", "()V",
                    "android/widget/Toast")) {
                VdsAgent.showToast((commonDialog as Any) as Toast)
                reported = true
            }
            if (!reported && VdsAgent.isRightClass("com/evmevex/ready/base/CommonDialog", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((commonDialog as Any) as TimePickerDialog)
                reported = true
            }
            if (!reported && VdsAgent.isRightClass("com/evmevex/ready/base/CommonDialog", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((commonDialog as Any) as PopupMenu)
            }
        }
    }

    private fun signOut() {
        // Runs in this order: account logout with the current user's login type (null when the app
        // instance or user is null), then the logout request, then app exit.
        com.base.libaccount.Mario.Companion.logout(Ready.getInstance()?.user?.loginType)
        com.evmevex.ready.base.requets.RequestLogout()
        com.evmevex.ready.Ready.exit()
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        VdsAgent.onOptionsItemSelected(this, item)
        when (item?.itemId) {
            // The up arrow acts like Back; the click is reported as handled and the base class is
            // not consulted.
            android.R.id.home -> { onBackPressed()
                VdsAgent.handleClickResult(true)
                return true
            }
        }
        // Any other item goes to the base class, and its result is both reported to the agent and
        // returned.
        val onOptionsItemSelected1: Boolean = super.onOptionsItemSelected(item)
        VdsAgent.handleClickResult(onOptionsItemSelected1)
        return onOptionsItemSelected1
    }
}
