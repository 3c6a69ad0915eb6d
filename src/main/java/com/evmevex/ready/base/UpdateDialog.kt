/*
 * Shows an update prompt built from a VersionUpdateBean. The constructor compares the installed
 * versionCode with the bean's minimum codes to decide whether the update is forced, then sets up
 * the layout and the localized text. The confirm button sends the user to the store listing. A
 * forced update hides the cancel button, and a touch outside never closes the dialog. Callers can
 * read isForceUpdate to react further.
 */
package com.evmevex.ready.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.jsonbean.VersionUpdateBean

/**
 * Throws NameNotFoundException if the package info lookup for the app's own package fails.
 */
class UpdateDialog @Throws(PackageManager.NameNotFoundException::class) constructor(context: Context, updateBean: VersionUpdateBean) : Dialog(context) {

    private val context: Context
    private var content: String = ""
    private var forceUpdate: Boolean = false

    init {
        this.context = context
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        val versionCode = packageInfo.versionCode
        // Example: an installed code of 5 with supportMinVersionCode 7 forces the update. With
        // supportMinVersionCode 4, forceUpdate stays false whatever adviceMinVersionCode is.
        if (versionCode < updateBean.supportMinVersionCode) {
            forceUpdate = true
        } else if (versionCode <= updateBean.adviceMinVersionCode && versionCode >= updateBean.supportMinVersionCode) {
            forceUpdate = false
        }
        setContentView(R.layout.dialog_update)
        window.setBackgroundDrawable(ColorDrawable(0))
        window.setWindowAnimations(R.style.DialogScaleCenterStyle)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_cancle).visibility = if (forceUpdate) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { openAppStore() }
        // newestVersionDescription is parsed as a JSON object keyed by language. If parsing yields
        // null, the message stays empty.
        val jsonObject = JSON.parseObject(updateBean.newestVersionDescription)
        val location = Ready.getLanguage()
        if (jsonObject != null) {
            // Fall back to English when there is no text for the current locale
            content = jsonObject.get(if (jsonObject.get(location)?.toString().isNullOrEmpty()) "en" else location)
                    ?.toString() ?: ""
        }
        findViewById<TextView>(R.id.tv_message).text = content

    }

    fun isForceUpdate(): Boolean {
        return forceUpdate
    }

    private fun openAppStore() {
        val context = getContext()
        val packageName = context.packageName//application id
        val intent = Intent(Intent.ACTION_VIEW)
        // First targets the store app directly. If starting it throws, the catch retries with the
        // web listing and starts it only when some activity can handle that intent.
        try {
            if (packageName.length != 0) {
                intent.data = Uri.parse("market://details?id=$packageName")
                intent.`package` = "com.android.vending"
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getContext().startActivity(intent)
            }
        } catch (e: Exception) {

            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
            if (intent.resolveActivity(context.packageManager) != null)
                getContext().startActivity(intent)
        }
    }
}
