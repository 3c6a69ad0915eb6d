/*
 * Lets the user confirm a square avatar crop of a picked image. onCreate decodes the file at a
 * reduced sample size and finishes at once if it cannot be decoded. The image view is then shown
 * at full screen width as its height. On OK, save cuts the centred square, scales it down, writes
 * a JPEG and returns its path as the result.
 */
package com.evmevex.ready.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.utils.SdcardUtil
import kotlinx.android.synthetic.main.activity_crop_image.*
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the picked image as a centred square and, on OK, saves that square as the avatar file,
 * returning its path as "croped_img_path".
 */
class CropImageActivitiy : BaseActivity() {

    companion object {
        /**
         * The smallest side the decoded image keeps and the largest side of the saved avatar, in
         * pixels.
         */
        private const val AVATAR_SIZE = 480

        fun start(activity: Activity, path: String?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CropImageActivitiy::class.java).putExtra("path", path), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)
        val bitmap = decode(intent.getStringExtra("path"))
        if (bitmap == null) {
            finish()
            return
        }
        img_crop.layoutParams.height = resources.displayMetrics.widthPixels
        img_crop.setImageBitmap(bitmap)
        btn_crop_cancel.setOnClickListener { finish() }
        btn_crop_ok.setOnClickListener {
            val path = save(bitmap)
            // When saving fails, no result is set, so the caller receives RESULT_CANCELED.
            if (path != null) setResult(Activity.RESULT_OK, Intent().putExtra("croped_img_path", path))
            finish()
        }
    }

    // Decodes at the smallest power-of-two sample that still covers the avatar size.
    private fun decode(path: String?): Bitmap? {
        if (path == null) return null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // For a 2000x1500 image: 1500/2 = 750 is at least 480, so sample becomes 2; 1500/4 = 375
        // is below 480, so it stops at 2, giving a 1000x750 bitmap. If the bounds could not be
        // read, the sizes are negative and sample stays 1.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= AVATAR_SIZE) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    // The centred square, scaled to the avatar size, as a JPEG under the app's avatar folder.
    private fun save(bitmap: Bitmap): String? {
        val side = Math.min(bitmap.width, bitmap.height)
        // The square is centred: for 1000x750, side is 750 with x offset 125 and y offset 0.
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        // Images are scaled down to 480 but never scaled up; a 300-pixel square stays 300.
        val avatar = Bitmap.createScaledBitmap(square, Math.min(side, AVATAR_SIZE), Math.min(side, AVATAR_SIZE), true)
        val file = File(SdcardUtil.getRootPath() + "/avatar/crop_" + System.currentTimeMillis() + ".jpg")
        return try {
            // If the folder cannot be created, opening the stream throws and the method returns
            // null.
            file.parentFile.mkdirs()
            // The stream is closed even if compress fails; 90 is the JPEG quality.
            FileOutputStream(file).use { avatar.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
