/*
 * Extensions that play SVGA animations on an SVGAImageView. Every variant uses the parser shared
 * through GameEmotionPlayer. When parsing completes, the resulting entity is wrapped in an
 * SVGADrawable, set on the view and started. Parse errors are ignored, and a null argument returns
 * before anything is touched. The aliases at the end forward either to the URL variant or to the
 * looped variant.
 */
package com.evmevex.ready.extension

import com.evmevex.ready.chat.GameEmotionPlayer
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream

/* ------------------------------ SVGA Player ------------------------------ */

fun SVGAImageView.playByUrl(url: String?) {
    if (url == null) return
    // Parsing completes asynchronously. The view is only updated inside onComplete.
    GameEmotionPlayer.getOrCreateParser().parse(url, object : SVGAParser.ParseCompletion {
        // On failure the view keeps whatever it was already showing.
        override fun onError() {
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(videoItem)
            setImageDrawable(drawable)
            startAnimation()
        }
    })
}

fun SVGAImageView.playByUrlLooped(url: String?) {
    if (url == null) return
    // Loop count and clear-after-stop are set before parsing starts, so they are already in place
    // when startAnimation runs.
    setLoops(1)
    // With clearsAfterStop false, the drawable stays on the view after the animation stops.
    setClearsAfterStop(false)
    GameEmotionPlayer.getOrCreateParser().parse(url, object : SVGAParser.ParseCompletion {
        override fun onError() {
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(videoItem)
            setImageDrawable(drawable)
            startAnimation()
        }
    })
}

fun SVGAImageView.playByFile(file: File?) {
    if (file == null) return
    try {
        val localFile = FileInputStream(file)
        GameEmotionPlayer.getOrCreateParser().parse(localFile, "", object : SVGAParser.ParseCompletion {
            override fun onError() {
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                setImageDrawable(drawable)
                startAnimation()
            }
        })
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/* ------------------------------ 调用处的其他名字 ------------------------------ */

fun SVGAImageView.playSvga(url: String?) = playByUrl(url)

@JvmName("playSvgaOn")
fun playSvga(view: SVGAImageView, url: String?) = view.playByUrl(url)

/**
 * The name is passed straight to playByUrl, so it is parsed as a URL.
 */
fun SVGAImageView.playSvgaAsset(name: String?) = playByUrl(name)

fun SVGAImageView.playSvgaFile(file: File?) = playByFile(file)

/**
 * This extension uses the looped variant, whereas the top-level loadSvga below uses playByUrl.
 */
fun SVGAImageView.loadSvga(url: String?) = playByUrlLooped(url)

@JvmName("loadSvgaOn")
fun loadSvga(view: SVGAImageView, url: String?) = view.playByUrl(url)

fun loadSvgaAsset(view: SVGAImageView, name: String?) = view.playByUrl(name)
