package com.evmevex.ready.extension

import android.widget.ImageView
import com.evmevex.ready.Ready
import com.evmevex.ready.base.FlagsManager
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.image.ImageUtil

/*------------------------------------------------用户加载头像-------------------------------------------------------*/

fun ImageView.loadUserHead() {
    // headPic is null when there is no instance or user. getImageUrl receives that nullable path
    // as it is.
    val absolutePath: String = RequestUrlUtil.getImageUrl(Ready.getInstance()?.user?.headPic)
    ImageUtil.loadImage(absolutePath, this)
}

fun ImageView.loadUserHeadPlaceholder() {
    val absolutePath: String = RequestUrlUtil.getImageUrl(Ready.getInstance()?.user?.headPic)
    ImageUtil.loadPlaceholder(absolutePath, this)
}

/*------------------------------------------------图片 Url 转化后加载-------------------------------------------------------*/

fun ImageView.loadImageUrl(path: String?) {
    val absolutePath: String = RequestUrlUtil.getImageUrl(path)
    ImageUtil.loadImage(absolutePath, this)
}

fun ImageView.loadLargeImageUrl(path: String?) {
    val absolutePath: String = RequestUrlUtil.getLargeImageUrl(path)
    ImageUtil.loadLargeImage(absolutePath, this)
}

/**
 * Uses the large-image URL conversion, the same as loadLargeImageUrl, not getImageUrl.
 */
fun ImageView.loadImageUrlSized(path: String?, width:Int, height:Int) {
    val absolutePath: String = RequestUrlUtil.getLargeImageUrl(path)
    ImageUtil.loadImageSized(absolutePath, this, width, height)
}


/*------------------------------------------------加载国旗-------------------------------------------------------*/

fun ImageView.loadFlag(type: String?) {
    // A null type is passed through, and the flag URL itself may be null.
    val url: String? = FlagsManager.getFlagUrl(type)
    ImageUtil.loadFlag(url, this)
}
