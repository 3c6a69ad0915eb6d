/*
 * Plays game emotion animations chosen by an emotion key. The key is looked up in one of two
 * EmotionUtils maps, and a shared, lazily created SVGAParser turns the URL into a drawable on the
 * given view. The large variant is guarded by a global playing flag, so only one large emotion
 * plays at a time. That flag is set before parsing and cleared by the parser's onError, by the
 * view callback's a(), or by release(). The small variant has no such guard. release() drops the
 * parser, so the next call builds a new one.
 */
package com.evmevex.ready.chat

import android.text.TextUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.VibratorUtil
import com.evmevex.ready.chat.utils.EmotionUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class GameEmotionPlayer {
    companion object {
        /**
         * Shared by both play methods. It is null until first use and again after release().
         */
        private var parser: SVGAParser? = null

        private var playing: Boolean = false
        fun setPlaying(playing: Boolean) {
            GameEmotionPlayer.playing = playing
        }

        fun isPlaying(): Boolean {
            return playing
        }

        /**
         * Synchronized so that concurrent first calls build only one parser. It throws if
         * getLocationByLocale() or its baseContext is null.
         */
        @Synchronized
        fun getOrCreateParser(): SVGAParser {
            if (parser == null) {
                parser = SVGAParser(Ready.getLocationByLocale()?.baseContext!!)
            }
            return parser as SVGAParser
        }

        /**
         * Returns early while a large emotion is playing, or if the key is empty, the view is
         * null, or gameEmotionBigSvga has no URL for the key.
         */
        fun playEmotion(emotion: String?, imMageView: SVGAImageView?, needVibrate: Boolean) {
            if (isPlaying()) {
                return
            }
            if (TextUtils.isEmpty(emotion)) {
                return
            }
            if (null == imMageView) {
                return
            }

            val url = EmotionUtils.gameEmotionBigSvga[emotion!!]
            if (TextUtils.isEmpty(url)) return
            // Set before the asynchronous parse, so a second call made during parsing is rejected
            // as well.
            setPlaying(true)
            // A single loop; on the view side, only a() in the callback below clears the flag.
            imMageView.setLoops(1)
            imMageView.setCallback(object : SVGACallback {
                override fun a() {
                    setPlaying(false)
                }

                override fun onStep(frame: Int, percentage: Double) {
                }

                override fun b() {
                }

                override fun c() {
                }

            })
            getOrCreateParser().parse(url!!, object : SVGAParser.ParseCompletion {

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    imMageView.setImageDrawable(drawable)
                    imMageView.startAnimation()
                    // The flag is already set before parsing starts; onError clears it.
                    setPlaying(true)
                }

                override fun onError() {
                    setPlaying(false)
                }

            })
            // Vibrates right away, not when parsing completes, and vibrates even if parsing later
            // fails.
            if (needVibrate) {
                VibratorUtil.vibrate(500)
            }

        }

        /**
         * Uses the same lookup and parse as playEmotion, but reads gameEmotionSvga. It sets no
         * playing flag, loop count, callback or vibration, and only logs errors.
         */
        fun playEmotionSmall(emotion: String?, imMageView: SVGAImageView?) {
            if (TextUtils.isEmpty(emotion)) {
                return
            }
            if (null == imMageView) {
                return
            }

            val url = EmotionUtils.gameEmotionSvga[emotion!!]
            if (TextUtils.isEmpty(url)) return
            getOrCreateParser().parse(url!!, object : SVGAParser.ParseCompletion {

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    imMageView.setImageDrawable(drawable)
                    imMageView.startAnimation()
                }

                override fun onError() {
                    Logger.log("playEmotionSmall $emotion ")
                }

            })

        }

        /**
         * Clears the flag and drops the parser, which also unblocks playEmotion.
         */
        fun release() {
            setPlaying(false)
            parser = null
        }
    }
}
