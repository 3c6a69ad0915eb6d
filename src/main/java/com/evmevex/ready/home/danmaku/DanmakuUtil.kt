/*
 * Builds danmaku labels as spannable text: a single space carries the given icon as a
 * CenteredImageSpan, an optional voice icon follows, and the nickname comes last after direction
 * wrapping. Drawables are loaded through the application instance and bounded to their minimum
 * width and height so spans can measure them.
 */
package com.evmevex.ready.home.danmaku

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.text.BidiFormatter
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.DpUtil

class DanmakuUtil {

    companion object {
        private val tag = this::class.java.simpleName
        /**
         * Converted from dp once, when the companion object initializes; getIconSize returns this
         * stored pixel value.
         */
        private var defaultIconSize: Int = DpUtil.dp2px(22)
        private var defaultIconSpace: Int = DpUtil.dp2px(22)

        fun getIconSize(): Int {
            return defaultIconSize
        }

        /**
         * 构建带有图标的文字，使用一个空格占位，然后居中绘制图标
         *
         * @param icon  需要span的Drawable
         * @param msg   用户名
         * @param speak true 时追加语音图标
         * @return 拼接后的文字
         */
        fun buildIconText(icon: Drawable, msg: String, speak: Boolean): SpannableStringBuilder {
            var nickname = msg
            //本地昵称/远端昵称需要进行语言方向判断
            nickname = BidiFormatter.Builder(false).build().unicodeWrap(nickname)
            val ssb = SpannableStringBuilder(" ")
            ssb.setSpan(CenteredImageSpan(icon), 0, 1, 1)
            if (speak) {
                // Two spaces are appended and only the last gets the voice span, so the first is a
                // gap; for example " " grows to length 3 and the span covers 2..3.
                ssb.append(" ").append(" ")
                val voiceLine = loadDrawable(R.mipmap.home_danmaku_voice_line)
                voiceLine?.setBounds(0, 0, voiceLine.minimumWidth, voiceLine.minimumHeight)
                ssb.setSpan(
                    CenteredImageSpan(voiceLine),
                    ssb.length - 1,
                    ssb.length,
                    1
                )
            }
            if (!TextUtils.isEmpty(nickname)) {
                ssb.append(" ").append(nickname)
            }
            return ssb
        }

        fun loadDrawable(@DrawableRes drawableId: Int): Drawable? {
            // The !! throws when the application instance is null.
            val drawable = ContextCompat.getDrawable(Ready.getInstance()!!, drawableId)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            return drawable
        }


    }
}
