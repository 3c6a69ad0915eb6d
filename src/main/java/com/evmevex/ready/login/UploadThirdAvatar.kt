/*
 * Writes a bitmap to a timestamped JPEG under the storage root's avatar folder, then starts an
 * avatar upload with that file path. Runs as a Runnable so it can be run off the main thread. A
 * null bitmap does nothing, and the callback is never called in that case. Any exception while
 * writing reports onFailure.
 */
package com.evmevex.ready.login

import android.graphics.Bitmap

import com.base.libhttp.utils.IOUtils
import com.evmevex.ready.base.requets.RequestUploadAvatar
import com.evmevex.ready.base.utils.SdcardUtil

import java.io.File
import java.io.FileOutputStream

class UploadThirdAvatar(private val bitmap: Bitmap?, private val callback: RequestUploadAvatar.OnUploadAvataerCallback?): Runnable {

    override fun run() {

        bitmap?.apply {
            var fos : FileOutputStream ?= null
            try {
                val path = SdcardUtil.getRootPath() + "/avatar/" + System.currentTimeMillis() + ".jpg"
                val file = File(path)
                // FileOutputStream creates the file if it is missing, so these branches only need
                // the parent directory to exist.
                if (file.exists()) {
                    file.delete()
                } else {
                    if (file.parentFile.exists()) {
                        file.createNewFile()
                    } else {
                        file.parentFile.mkdirs()
                    }
                }
                fos = FileOutputStream(file)
                // Quality 90 on a scale of 0 to 100.
                compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos?.flush()
                // The upload starts only after the JPEG has been written and flushed, and its
                // outcome reaches the same callback.
                RequestUploadAvatar(path, callback)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onFailure()
            } finally {
                // Closes the stream on both the success and the failure path.
                IOUtils.closeQuietly(fos)
            }
        }
    }

}
