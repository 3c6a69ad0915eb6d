/*
 * Uncaught-exception handler that writes a crash report to external storage and then ends the app.
 * The report holds package version data, every readable static field of Build, and the stack
 * traces. After saving, it sends the user to the home screen, finishes the tracked activities and
 * kills the process.
 */
package com.evmevex.ready.base

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import com.base.libhttp.utils.IOUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.SdcardUtil
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReadyCrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Order matters: the log is written before the process is killed, and the home intent is sent
     * before the activities are finished.
     */
    override fun uncaughtException(thread: Thread?, ex: Throwable?) {
        ex?.printStackTrace()
        saveCrashLog(ex)

        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // NEW_TASK lets the home screen start from a context outside an existing activity task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        Ready.getInstance()?.startActivity(intent)
        Ready.getInstance()?.activityStack?.finishAll()

        Process.killProcess(Process.myPid()) // 退出进程
        System.exit(1)
    }

    /**
     * Output is plain text: one key=value line per entry, then the stack traces.
     */
    fun saveCrashLog(tm: Throwable?) {
        // A linked map keeps insertion order, so the version lines come before the Build fields in
        // the file.
        val logMap = linkedMapOf<String, String>()
        var file: FileOutputStream? = null
        val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US)

        try {
            val pm = Ready.getInstance()?.packageManager
            val pinfo: PackageInfo? = pm?.getPackageInfo(Ready.getInstance()?.packageName, PackageManager.GET_ACTIVITIES)
            if (pinfo != null) {
                // A missing versionName is written as the literal text "null".
                val versionName = if (pinfo.versionName == null) "null" else pinfo.versionName
                val versionCode = pinfo.versionCode.toString()
                logMap["versionName"] = versionName
                logMap["versionCode"] = versionCode
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        // Reads each static field of Build through reflection (a null receiver gives the static
        // value); fields that cannot be read are skipped.
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                logMap[field.name] = field[null].toString()
            } catch (ignored: Exception) {
            }
        }

        val sbString = StringBuffer()
        logMap.forEach {
            sbString.append("${it.key}=${it.value}\n")
        }

        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        // Prints the top trace, then walks the cause chain and prints each cause with its own full
        // trace.
        tm?.printStackTrace(printWriter)
        var cause : Throwable? = tm?.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        var result = writer.toString()
        sbString.append(result)

        try {
            // The name is the local time in yyyy-MM-dd-HH-mm-ss form, a dash, the epoch
            // milliseconds and ".log", which keeps two crashes in the same second apart.
            val fileName = "${format.format(Date())}-${System.currentTimeMillis()}.log"
            // When external storage is not mounted, nothing is written and the report is lost.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                val path = "${SdcardUtil.getRootPath()}/crash/"
                val dir = File(path)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                file = FileOutputStream(path + fileName)
                file.write(sbString.toString().toByteArray())
            }
        } catch (ignored: Exception) {
        } finally {
            // The stream stays null when no file was opened, so the close must accept null.
            IOUtils.closeQuietly(file)
        }
    }
}
