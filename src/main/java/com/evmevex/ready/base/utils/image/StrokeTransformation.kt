package com.evmevex.ready.base.utils.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops the picture to a circle and draws a ring of width px in color along its edge.
 */
class StrokeTransformation(private val width: Int, private val color: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = width.toFloat()
        paint.color = color
        val centre = result.width / 2f
        Canvas(result).drawCircle(centre, centre, centre - width / 2f, paint)
        return result
    }

    // Glide caches transformed pictures by this key, so it names both parameters.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$width,$color".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is StrokeTransformation && other.width == width && other.color == color

    override fun hashCode() = (ID.hashCode() * 31 + width) * 31 + color

    companion object {
        private const val ID = "com.evmevex.ready.base.utils.image.StrokeTransformation"
    }
}
