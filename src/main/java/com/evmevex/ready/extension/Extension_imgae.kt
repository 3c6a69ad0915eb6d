/*
 * Kotlin extensions that load images into an ImageView. A path is first turned into a full address
 * by RequestUrlUtil.getImageUrl and then handed to one of ImageUtil's loading variants: default,
 * circular placeholder, plain or fixed size. Flags are resolved through FlagsManager instead. The
 * remaining functions are aliases that forward to these loaders.
 */
package com.evmevex.ready.extension

import android.widget.ImageView
import com.evmevex.ready.Ready
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.image.ImageUtil

/*------------------------------------------------用户加载头像-------------------------------------------------------*/

fun ImageView.loadUserHead() {
    // Reads the head picture from the Ready singleton's current user, so the result depends on who
    // is logged in when this is called.
    val absolutePath: String = RequestUrlUtil.getImageUrl(Ready.getInstance()?.user?.headPic)
    ImageUtil.loadImage(absolutePath, this)
}

fun ImageView.loadUserHeadPlaceholder() {
    val absolutePath: String = RequestUrlUtil.getImageUrl(Ready.getInstance()?.user?.headPic)
    ImageUtil.displayCirclePlaceholder(absolutePath, this)
}

/*------------------------------------------------图片 Url 转化后加载-------------------------------------------------------*/

fun ImageView.loadImageUrl(path: String?) {
    val absolutePath: String = RequestUrlUtil.getImageUrl(path)
    ImageUtil.loadImage(absolutePath, this)
}

fun ImageView.loadLargeImageUrl(path: String?) {
    val absolutePath: String = RequestUrlUtil.getImageUrl(path)
    ImageUtil.displayPlain(absolutePath, this)
}

fun ImageView.loadImageUrlSized(path: String?, width:Int, height:Int) {
    val absolutePath: String = RequestUrlUtil.getImageUrl(path)
    ImageUtil.displayOverrideSize(absolutePath, this, width, height)
}


/*------------------------------------------------加载国旗-------------------------------------------------------*/

fun ImageView.loadFlag(type: String?) {
    // The flag URL may be null and is passed to ImageUtil.loadFlag as is.
    val url: String? = FlagsManager.getFlagUrl(type)
    ImageUtil.loadFlag(url, this)
}

/*------------------------------------------------调用处的其他名字-------------------------------------------------------*/

fun ImageView.loadImage(path: String?) = loadImageUrl(path)

/**
 * This top-level function and the extension loadImage(path) would both compile to the same static
 * JVM signature, so this one gets a distinct JVM name.
 */
@JvmName("loadImageInto")
fun loadImage(view: ImageView, path: String?) = view.loadImageUrl(path)

fun loadImage(view: ImageView, path: String?, width: Int, height: Int) = view.loadImageUrlSized(path, width, height)

/**
 * Renamed for the same reason as loadImageInto: it would otherwise clash with the extension
 * loadImageUrl.
 */
@JvmName("loadImageUrlInto")
fun loadImageUrl(view: ImageView, path: String?) = view.loadImageUrl(path)

fun ImageView.loadAvatar(path: String?) = loadImageUrl(path)

fun ImageView.loadIcon(path: String?) = loadImageUrl(path)

fun ImageView.loadOwnAvatar() = loadUserHead()

fun ImageView.showPlaceholder() = loadUserHeadPlaceholder()

/**
 * Clears the view directly, without going through ImageUtil.
 */
fun clearImage(view: ImageView) = view.setImageDrawable(null)
