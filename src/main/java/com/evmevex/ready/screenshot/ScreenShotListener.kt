/*
 * Watches the external image store and reports each fresh screenshot to analytics, together with
 * the class name of the foreground activity. registerObserver attaches the observer, and
 * unregisterObserver detaches it. Between those two calls, media changes arrive in onChange with a
 * URI. That handler reads the newest row, filters it by age and file name, and uses lastDateAdded
 * so that repeated notifications for one image are reported once.
 */
package com.evmevex.ready.screenshot

import android.Manifest
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat

import com.evmevex.ready.Ready
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.utils.LogUtils

class ScreenShotListener() : ContentObserver(null) {
    private val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
    /**
     * Holds the DATE_ADDED value, in seconds, of the last reported screenshot; it stays 0 until
     * the first report.
     */
    private var lastDateAdded: Long = 0
    private val projection: Array<String> = arrayOf(
        MediaStore.Images.ImageColumns.DISPLAY_NAME,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_ADDED
    )
    /**
     * Sorts newest first, so moveToFirst lands on the most recently added image.
     */
    private val sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
    }

    fun registerObserver() {
        // From API 23, storage read is a runtime permission; without it the observer is never
        // registered and nothing is reported.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(
                Ready.getInstance()!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        Ready.getInstance()?.contentResolver?.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this)
    }

    fun unregisterObserver() {
        Ready.getInstance()?.contentResolver?.unregisterContentObserver(this)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        uri ?: return
        // Case-insensitive check that the change belongs to the external images collection.
        if (!uri.toString().contains(mediaUri, true)) {
            return
        }
        var cursor: Cursor? = null
        try {
            cursor = Ready.getInstance()?.contentResolver?.query(uri, projection, null, null, sortOrder)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
                    // DATE_ADDED is in seconds, so the clock is converted to seconds too. For
                    // example, an image added at 1000 with the clock at 1012 gives 12 > 10, so it
                    // counts as old and is ignored.
                    if (System.currentTimeMillis() / 1000 - dateAdded > 10) {
                        return
                    }
                    /**路径*/
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                    /**名称*/
                    val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME))
                    // Only file names that contain "screenshot", in any case, count as
                    // screenshots.
                    if (!displayName.toLowerCase().contains("screenshot")) {
                        return
                    }
                    var name: String? = null
                    val activity = Ready.getInstance()?.activityStack?.currentActivity?.get()
                    if (activity != null) {
                        name = activity.javaClass.simpleName
                    }
                    // One image can trigger several notifications; comparing dates reports each
                    // image once.
                    if (lastDateAdded == 0L || lastDateAdded != dateAdded) {
                        LogUtils.logInfo(
                            "\n path $path" + " \n addTime $dateAdded" + " \n name $displayName" + " \n activity $name"
                        )
                        lastDateAdded = dateAdded
                        DataPointNew.reportScreenShot(name)
                    }
                }
            }
        } catch (e: Exception) {
            // Query and column errors are only printed, and the observer stays registered.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }
}
