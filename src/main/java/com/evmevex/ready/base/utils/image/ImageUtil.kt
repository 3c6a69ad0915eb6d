/*
 * Loads images into ImageViews and callbacks through Glide, and also offers helpers for EXIF
 * rotation and url suffixes. The loadImage and loadFlag overloads only forward to display methods.
 * Each display method checks the view for null, builds RequestOptions for crop shape, size and
 * placeholder, and starts an asynchronous Glide request with the context from
 * Ready.getLocationByLocale(). The circle helpers that resolve a color first reject an empty url,
 * then delegate to the stroked or placeholder circle loaders. loadDrawableSync blocks on its
 * request, while loadBitmap and displayWithUrlCallback report results through listeners.
 */
package com.evmevex.ready.base.utils.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.ImageLoadCallBack
import com.evmevex.ready.base.ImageLoadDrawableCallBack
import com.evmevex.ready.base.utils.Logger

/**
 * Holds only a callback interface and a companion object, so every member is used as ImageUtil.x
 * without creating an instance.
 */
class ImageUtil {
    /**
     * Receives the result of loadBitmap; onLoadFailed also runs at once, without any Glide
     * request, when the url is empty.
     */
    interface OnLoadBitmapCallBack {
        fun onLoadSuccess(bitmap: Bitmap)
        fun onLoadFailed()
    }

    companion object {
        // 默认后缀
        private var suffix96 = "_96x96"
        private var suffix144 = "_144x144"
        private var suffix192 = "_192x192"
        private var suffix500 = "_500x500"


        /**
         * Public read-only access to the smallest suffix; passed to insertBeforeExtension, it
         * turns "pic.png" into "pic_96x96.png".
         */
        val defaultSuffix: String
            get() = suffix96

        /**
         * Each loadImage overload only forwards to a display method chosen by its parameters:
         * plain center crop, center crop with a placeholder resource, a stroked circle of given
         * width and color, or a load reported through a start, success and failure callback.
         */
        fun loadImage(url: String?, imageView: ImageView?) = displayCenterCrop(url, imageView)

        fun loadImage(url: String?, imageView: ImageView?, placeholderRes: Int) =
            displayCenterCropWithRes(url, imageView, placeholderRes)

        fun loadImage(url: String?, imageView: ImageView?, width: Int, color: Int) =
            displayCircleStroked(url, imageView, width, color)

        fun loadImage(url: String?, imageView: ImageView?, callBack: ImageLoadCallBack) =
            displayWithUrlCallback(url, imageView, callBack)

        /**
         * Loads with no RequestOptions at all, so Glide's default scaling applies, and an empty
         * url does nothing.
         */
        fun loadFlag(url: String?, imageView: ImageView?) = displayPlain(url, imageView)

        /**
         * Inserts type before the last '.' in url, e.g. "a.jpg" with "_96x96" gives
         * "a_96x96.jpg". A url with no '.' gives index -1, and insert throws.
         */
        fun insertBeforeExtension(url: String, type: String): String {
            val index = url.lastIndexOf(".")
            val buffer = StringBuffer(url)
            buffer.insert(index, type)
            return buffer.toString()
        }

        /**
         * Loads a drawable resource id and uses the same id as placeholder and error, so the view
         * shows res even while loading or if the load fails; center-inside keeps the whole image
         * visible.
         */
        fun displayResource(res: Int, imageView: ImageView?) {
            if (imageView == null) return
            val mRequestOptions = RequestOptions.centerInsideTransform().placeholder(res).error(res)
            // The !! throws if Ready.getLocationByLocale() returns null, and every display method
            // here depends on it in the same way.
            Glide.with(Ready.getLocationByLocale()!!).load(res).apply(mRequestOptions)
                    .into(imageView)
        }

        /**
         * Uses the view's current drawable as placeholder and error, so whatever the view already
         * showed stays in place while loading and after a failed load.
         */
        fun displayCircleStroked(url: String?, imageView: ImageView?, width: Int, color: Int) {
            if (imageView == null) return
            val transformation = StrokeTransformation(width, color)
            val mRequestOptions =
                    RequestOptions.circleCropTransform().transform(transformation).placeholder(imageView.drawable).error(imageView.drawable)
            Glide.with(Ready.getLocationByLocale()!!).load(url).apply(mRequestOptions)
                    .into(imageView)
        }

        /**
         * Builds the same request as displayCircleStroked; displayCircleOrStroke calls this one
         * for its stroked case.
         */
        fun displayCircleStrokedAlt(url: String?, imageView: ImageView?, width: Int, color: Int) {
            if (imageView == null) return
            val transformation = StrokeTransformation(width, color)
            val mRequestOptions =
                    RequestOptions.circleCropTransform().transform(transformation).placeholder(imageView.drawable).error(imageView.drawable)
            Glide.with(Ready.getLocationByLocale()!!).load(url).apply(mRequestOptions)
                    .into(imageView)
        }

        /**
         * Unlike displayCircleStroked, returns early for an empty url and leaves the view's
         * current image; otherwise it draws the circle with stroke width 2 in the white color
         * resource.
         */
        fun displayCircleWhiteStroke(url: String?, imageView: ImageView?) {
            if (imageView == null) return
            if (TextUtils.isEmpty(url)) {
                Logger.warn("ImageUtil", "path is null")
                return
            }
            val color = ContextCompat.getColor(Ready.getLocationByLocale()!!, R.color.white_ffffff)
            ImageUtil.displayCircleStroked(url, imageView, 2, color)
        }

        /**
         * Chooses the stroked circle (width 2, white) when isStroked is true, and otherwise a
         * circle with the round placeholder; the color is resolved before the choice, even when it
         * goes unused.
         */
        fun displayCircleOrStroke(url: String?, imageView: ImageView?, isStroked: Boolean) {
            if (imageView == null) return
            if (TextUtils.isEmpty(url)) {
                Logger.warn("ImageUtil", "path is null")
                return
            }
            val color = ContextCompat.getColor(Ready.getLocationByLocale()!!, R.color.white_ffffff)
            if (isStroked) {
                displayCircleStrokedAlt(url, imageView, 2, color)
            } else {
                displayCirclePlaceholder(url, imageView)
            }

        }

        // display with colorRes
        fun displayCircleWithColorRes(url: String?, imageView: ImageView?, colorRes: Int) {
            if (imageView == null) return
            if (TextUtils.isEmpty(url)) {
                Logger.warn("ImageUtil", "path is null")
                return
            }
            // colorRes must be a color resource id, which getColor resolves to an ARGB int before
            // it is passed on as the stroke color.
            val color = ContextCompat.getColor(Ready.getLocationByLocale()!!, colorRes)
            ImageUtil.displayCircleStroked(url, imageView, 2, color)
        }



        fun displayCirclePlaceholder(url: String?, imageView: ImageView?) {
            if (imageView == null) return
            val mRequestOptions =
                    RequestOptions.circleCropTransform().placeholder(R.mipmap.icon_placeholder_round).error(R.mipmap.icon_placeholder_round)
            Glide.with(Ready.getLocationByLocale()!!).load(url).apply(mRequestOptions)
                    .into(imageView)
        }

        /**
         * Same circle crop and round placeholder as displayCirclePlaceholder, but the source is a
         * resource id instead of a url.
         */
        fun displayCirclePlaceholderRes(res: Int, imageView: ImageView?) {
            if (imageView == null) return
            val mRequestOptions =
                    RequestOptions.circleCropTransform().placeholder(R.mipmap.icon_placeholder_round).error(R.mipmap.icon_placeholder_round)
            Glide.with(Ready.getLocationByLocale()!!).load(res).apply(mRequestOptions)
                    .into(imageView)
        }

        /**
         * Builds the same request as displayCirclePlaceholder.
         */
        fun displayCircleFallback(url: String?, imageView: ImageView?) {
            if (imageView == null) return
            val mRequestOptions =
                    RequestOptions.circleCropTransform().placeholder(R.mipmap.icon_placeholder_round).error(R.mipmap.icon_placeholder_round)
            Glide.with(Ready.getLocationByLocale()!!).load(url).apply(mRequestOptions)
                    .into(imageView)
        }

        /**
         * overrideOf fixes the decoded size at imageWidth by imageHeight pixels regardless of the
         * view's size, and no crop is applied, so the view's own scaleType decides how the image
         * fits.
         */
        fun displayOverrideSize(url: String?, imageView: ImageView?, imageWidth: Int, imageHeight: Int) {
            if (imageView == null) return
            val mRequestOptions = RequestOptions.overrideOf(imageWidth, imageHeight).placeholder(R.mipmap.icon_placeholder)
                    .error(R.mipmap.icon_placeholder)
            Glide.with(Ready.getLocationByLocale()!!).load(url).apply(mRequestOptions)
                    .into(imageView)
        }

        fun displayPlain(url: String?, imageView: ImageView?) {
            if (TextUtils.isEmpty(url)) return
            if (imageView == null) return
            Glide.with(Ready.getLocationByLocale()!!).load(url)
                    .into(imageView)
        }

        /**
         * The url is not checked here, so a null or empty url is left to Glide, which then ends
         * with the error drawable, the same placeholder icon.
         */
        fun displayCenterCrop(url: String?, imageView: ImageView?) {
            if (imageView == null) return
            val mRequestOptions =
                    RequestOptions.centerCropTransform().placeholder(R.mipmap.icon_placeholder).error(R.mipmap.icon_placeholder)
            Glide.with(Ready.getLocationByLocale()!!).load(url).apply(mRequestOptions)
                    .into(imageView)
        }

        fun displayCenterCropWithRes(url: String?, imageView: ImageView?, res: Int) {
            if (imageView == null) return
            val mRequestOptions =
                    RequestOptions.centerCropTransform().placeholder(res).error(res)
            Glide.with(Ready.getLocationByLocale()!!).load(url).apply(mRequestOptions)
                    .into(imageView)
        }

        /**
         * Checks the url before the view, and both early returns skip callBack entirely, so
         * onLoadStart is never called for an empty url or a null view.
         */
        fun displayWithUrlCallback(url: String?, imageView: ImageView?, callBack: ImageLoadCallBack) {
            if (TextUtils.isEmpty(url)) {
                Logger.warn("ImageUtil", "path is null")
                return
            }

            if (imageView == null) return
            val mLoadRequestListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                        p0: GlideException?,
                        p1: Any?,
                        p2: Target<Drawable>?,
                        p3: Boolean
                ): Boolean {
                    callBack.onLoadFailed()
                    // Returning false lets Glide go on with its usual handling of the failure or
                    // the resource; returning true would stop Glide from updating the view.
                    return false
                }

                override fun onResourceReady(
                        p0: Drawable?,
                        p1: Any?,
                        p2: Target<Drawable>?,
                        p3: DataSource?,
                        p4: Boolean
                ): Boolean {
                    callBack.onLoadSuccess()
                    return false
                }
            }
            // onLoadStart runs before the request starts, so it always comes before onLoadSuccess
            // or onLoadFailed.
            callBack.onLoadStart()
            Glide.with(Ready.getLocationByLocale()!!).load(url)
                    .listener(mLoadRequestListener).apply(RequestOptions.centerCropTransform())
                    .into(imageView)
        }


        // Blocks until the image is loaded at the given size; load errors are only printed.
        fun loadDrawableSync(url: String?, weight: Int, height: Int, callBack: ImageLoadDrawableCallBack) {
            if (TextUtils.isEmpty(url)) {
                Logger.warn("ImageUtil", "path is null")
                callBack.onLoadFailed()
                return
            }
            // A url that doesn't end in .jpg, .png or .gif is reported through
            // callBack.onLoadFailed, the same way as an empty url.
            if (!hasImageSuffix(url)) {
                Logger.warn("ImageUtil", "$url,,, suffix is unavailable")
                callBack.onLoadFailed()
                return
            }
            try {
                // submit(weight, height) decodes at that size without any view, and get() waits on
                // the calling thread; load failures reach callBack through the listener, and get()
                // also throws into the catch, which only prints the exception.
                Glide.with(Ready.getLocationByLocale()!!).load(url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                    p0: GlideException?,
                                    p1: Any?,
                                    p2: Target<Drawable>?,
                                    p3: Boolean
                            ): Boolean {
                                callBack.onLoadFailed()
                                return false
                            }

                            override fun onResourceReady(
                                    p0: Drawable?,
                                    p1: Any?,
                                    p2: Target<Drawable>?,
                                    p3: DataSource?,
                                    p4: Boolean
                            ): Boolean {
                                // The !! assumes Glide passes a non-null drawable on success; a
                                // null one would throw inside the listener.
                                callBack.onLoadSuccess(p0!!)
                                return false
                            }
                        })
                        .submit(weight, height)
                        .get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun loadBitmap(url: String?, back: ImageUtil.OnLoadBitmapCallBack?) {
            if (TextUtils.isEmpty(url)) {
                back?.onLoadFailed()
                return
            }
            // Uses Ready.getInstance() rather than getLocationByLocale(), unlike the display
            // methods. back is called on success and on failure.
            Glide.with(Ready.getInstance()!!)
                    .asBitmap().load(url)
                    .into(object : SimpleTarget<Bitmap>() {
                        // The bitmap arrives through a SimpleTarget that is not tied to any view;
                        // only the resource is used, and the transition is ignored.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            back?.onLoadSuccess(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            back?.onLoadFailed()
                        }
                    })
        }

        /**
         * Reads the EXIF orientation tag of a local file and maps the three pure rotations to
         * degrees; a missing tag defaults to ORIENTATION_NORMAL and gives 0, as does any other
         * value such as a mirrored one. An unreadable file makes ExifInterface throw IOException,
         * which is not caught here.
         */
        fun getExifRotation(localPath: String): Int {
            val exifInterface = ExifInterface(localPath)
            val orient = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            return when (orient) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }

        /**
         * The check ignores case and only looks at the end of the string: "A.JPG" passes, while
         * "a.webp" and "a.jpg?size=1" fail.
         */
        private fun hasImageSuffix(url: String?): Boolean {
            if (TextUtils.isEmpty(url)) return false
            return (url!!.endsWith(".jpg", true) || url.endsWith(".png", true) ||
                    url.endsWith(".gif", true))
        }
    }
}
