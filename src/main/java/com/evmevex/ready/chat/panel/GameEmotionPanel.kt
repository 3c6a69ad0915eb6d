/*
 * Builds a horizontal strip of animated game emotions inside a given view. For each key of
 * EmotionUtils.gameEmotionSvga it inflates an SVGAImageView, tags it with the key and hands it to
 * GameEmotionPlayer.playEmotionSmall. A tap reports the tagged key to the listener, show and hide
 * toggle the panel container, and release drops the listener so later taps report nothing.
 */
package com.evmevex.ready.chat.panel

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.Releaseable
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.chat.GameEmotionPlayer
import com.evmevex.ready.chat.utils.EmotionUtils
import com.opensource.svgaplayer.SVGAImageView

class GameEmotionPanel(
    private var view: View?,
    private var listener: OnSelectGameEmotion?
) : Releaseable {

    private var enabled: Boolean = true
    private var emotionList: LinearLayout? = null
    private var panelContainer: RelativeLayout? = null
    fun getSelectListener(): OnSelectGameEmotion? {
        return listener
    }

    init {
        emotionList = view?.findViewById(R.id.list_game_emotion)
        panelContainer = view?.findViewById(R.id.rl_game_emotion_panel_container)
        val gameEmotionSvga = EmotionUtils.gameEmotionSvga
        val iterator = gameEmotionSvga.keys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // The item layout's root must be an SVGAImageView for the cast below, and
            // Ready.instance must already be set.
            val emotionItem =
                LayoutInflater.from(Ready.instance!!).inflate(R.layout.view_game_emotion_item, null)
            val playSvga = emotionItem as SVGAImageView
            playSvga.tag = key
            val layoutParams =
                LinearLayout.LayoutParams(DpUtil.dp2px(45), DpUtil.dp2px(45))
            layoutParams.marginStart = DpUtil.dp2px(10)
            playSvga.layoutParams = layoutParams
            emotionList?.addView(playSvga)
            playSvga.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The key is read back from the tag when the click happens, and the listener
                    // is looked up again at that moment. A click after release therefore reaches
                    // no one.
                    val key = v.tag as String
                    if (null != getSelectListener()) {
                        getSelectListener()!!.onEmotionSelected(key)
                    }
                }
            })

            GameEmotionPlayer.playEmotionSmall(key, playSvga)
        }
    }

    private val animDuration: Long = 100
    private var animator: ValueAnimator? = null

    fun show() {
        panelContainer?.visibility = View.VISIBLE
    }

    fun hide() {
        panelContainer?.visibility = View.GONE
    }

    interface OnSelectGameEmotion {
        fun onEmotionSelected(key: String?)
    }

    /**
     * Only the animator and the listener are touched here. The inflated views stay in the list.
     */
    override fun release() {
        animator?.cancel()
        listener = null
    }
}
