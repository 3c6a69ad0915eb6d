/*
 * Answers questions about the running app through ActivityManager and PackageManager: this
 * process's name, which activity tops the foreground task, whether an activity class roots a
 * recent task, and a device identifier built from Build fields. Every member is a stateless
 * companion function.
 */
package com.evmevex.ready.base.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import java.util.UUID

class AppUtil {
    companion object {
        /**
         * Matches this process's pid against each runningAppProcesses entry and returns the first
         * matching name, or null when none matches.
         */
        fun getCurrentProcessName(ctx: Context): String? {
            val pid = Process.myPid()
            var processName: String? = null
            val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (process in manager.runningAppProcesses) {
                if (pid == process.pid) {
                    processName = process.processName
                    Logger.logErrorWithTag("AppUtil", "$ctx [pid = ${process.pid}],[name = ${process.processName}]")
                    break
                }
            }
            return processName
        }

        fun isTopActivityInApp(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the most recent task is examined; an empty task list makes the [0] index throw.
            val topActivity = am.getRunningTasks(1)[0].topActivity

            return topActivity.packageName.isNotEmpty() && topActivity.packageName == context.packageName
        }


        fun isTopActivityClass(context: Context, calssName: String): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val topActivity = am.getRunningTasks(1)[0].topActivity
            if (topActivity.className == calssName) {
                return true
            }

            return false
        }

        fun isActivityExist(context: Context, activity: Class<*>): Boolean {
            var isExist = false
            // resolveActivity turns the class into a ComponentName, or null when it is not
            // declared, in which case the result stays false without querying tasks.
            val newActivity = Intent(context, activity).resolveActivity(
                    context.packageManager)
            if (newActivity != null) {
                val am = context
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val taskList = am.getRunningTasks(10)

                for (task in taskList) {
                    // Only the base activity of each of the ten most recent tasks is compared, so
                    // an activity stacked above another in a task does not count.
                    if (task.baseActivity == newActivity) {
                        isExist = true
                        break
                    }
                }
            }
            LogUtils.logInfo(context.packageName + " " + activity.toString()
                    + " isExist ......" + isExist)

            return isExist
        }

        fun getDeviceId() : String{
            var m_deviceId = ""
            // Appends to the literal "35" thirteen digits, each the last digit of a Build field's
            // length; for example a MODEL of length 12 contributes 2.
            val m_szDevIDShort = "35" +
                    Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                    Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                    Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                    Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10 + Build.TAGS.length % 10 +
                    Build.TYPE.length % 10 + Build.USER.length % 10
            try {
                val serial = Build::class.java.getField("SERIAL").get(null).toString()
                // The UUID halves are the hash codes of that digit string and of the serial, so
                // unchanged device fields always give the same id; if reading SERIAL throws, the
                // hash of the word "serial" is used instead.
                m_deviceId = UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
            } catch (e: Exception) {
                m_deviceId = UUID(m_szDevIDShort.hashCode().toLong(), "serial".hashCode().toLong()).toString()
            }
            return m_deviceId
        }


    }
}
