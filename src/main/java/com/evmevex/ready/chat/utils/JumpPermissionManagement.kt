package com.evmevex.ready.chat.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system settings page of this app, where the user can grant the permissions refused.
 */
class JumpPermissionManagement {
    companion object {
        fun openPermissionSettings(activity: Activity?) {
            activity ?: return
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null)))
        }
    }
}
