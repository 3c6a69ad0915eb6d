/*
 * Shows a bottom, full-screen dialog that plays a voice clip passed in as Base64 text, with a
 * countdown and an animation while it plays. onCreate decodes the clip into a temporary .amr file.
 * The play button hands that file to the shared MediaManager, whose start callback sets totalTime
 * and starts a once-a-second countdown run by MyHandler messages. Stop and close go back through
 * the same handler and MediaManager. dismiss deletes the temporary file.
 */
package com.evmevex.ready.personal.ui

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.evmevex.ready.R
import com.evmevex.ready.base.utils.FileUtil
import com.evmevex.ready.chat.GameEmotionPlayer
import com.evmevex.ready.chat.utils.AudioRecoderUtils
import com.evmevex.ready.chat.utils.Base64ToFile
import com.evmevex.ready.chat.utils.MediaManager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.play_voice_dialog.*
import java.lang.ref.WeakReference

class PlayVoiceDialog(context: Context, private var voiceData: String?, private var durationMillis: Int, private var filePrefix:String?)
    : Dialog(context, R.style.MyDialog), View.OnClickListener {

    private val tag = javaClass.simpleName
    private val cancelable = true
    /**
     * Stays null when no data was given or decoding failed, which is how onClick knows there is
     * nothing to play.
     */
    private var audioFilePath: String? = null

    private var recorder: AudioRecoderUtils? = null

    /**
     * Created in onCreate; every countdown tick and every stop-button UI change goes through it as
     * delayed messages.
     */
    private var handler: MyHandler? = null
    internal val msgUpdateTime = 1
    internal val msgResetTime = 2
    internal val msgShowStop = 3

    /**
     * Seconds elapsed in the countdown; the handler sets it back to 0 on reset and on stop.
     */
    private var currentTime = 0
    private var totalTime = 0

    /**
     * Shows the seconds left and schedules the next tick until none remain. With totalTime 3 it
     * shows 3, 2, 1 and 0 a second apart, then sends a reset 500 ms later.
     */
    private fun updateTimeText() {
        Log.e(tag, "totalTime==$totalTime")
        Log.e(tag, "currentTime==$currentTime")
        tv_time.text = context.resources.getString(R.string.chat_voice_length, totalTime - currentTime)
        if (totalTime > currentTime) {
            handler?.sendEmptyMessageDelayed(msgUpdateTime, 1000)

            currentTime++
        } else {
            handler?.sendEmptyMessageDelayed(msgResetTime, 500)
        }
    }

    /**
     * Holds the dialog only through a WeakReference, so queued delayed messages do not keep a
     * dismissed dialog alive; a message that arrives after the dialog is collected is dropped.
     */
    class MyHandler(dialog: PlayVoiceDialog) : Handler() {

        private val dialogReference: WeakReference<PlayVoiceDialog>?= WeakReference(dialog)

        override fun handleMessage(msg: Message) {
            val dialog = dialogReference!!.get() ?: return
            val what= msg.what
            if (what== dialog.msgUpdateTime)
            {
                dialog.updateTimeText()
            }else if (what == dialog.msgResetTime){
                dialog.currentTime=0
            }
            else if (what == dialog.msgShowStop)
            {
                // Clears pending ticks first, so a countdown already running cannot overwrite the
                // stopped state.
                removeMessages(dialog.msgUpdateTime)
                dialog.currentTime = 0
                dialog.iv_stop.visibility = View.GONE
                dialog.iv_play.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View.inflate(context, R.layout.play_voice_dialog, null))
        setCancelable(cancelable)
        setCanceledOnTouchOutside(true)
        val window = window
        window!!.setGravity(Gravity.BOTTOM) 	//此处可以设置dialog显示的位置
        window.setBackgroundDrawableResource(R.color.transparent) 	//设置window背景

        val wl = window.attributes 			//获得window窗口的属性
        wl.width = WindowManager.LayoutParams.MATCH_PARENT 	//设置窗口宽度为充满全屏
        wl.height = WindowManager.LayoutParams.MATCH_PARENT 	//设置窗口高度为充满全屏
        window.attributes = wl

        // The handler and recorder must exist before saveVoiceFile, because the file path is built
        // from the recorder's save directory.
        handler = MyHandler(this)
        recorder = AudioRecoderUtils(context)

        // Rounds to the nearest second: 2500 ms shows 3, and 999 ms shows 1.
        tv_time.text = context.resources.getString(R.string.chat_voice_length, Math.round(durationMillis / 1000.0).toInt())
        iv_play.setOnClickListener(this)
        iv_stop.setOnClickListener(this)
        iv_close_dialog.setOnClickListener(this)

        saveVoiceFile(voiceData)
    }

    fun saveVoiceFile(base64TxtData: String?) {
        if (!TextUtils.isEmpty(base64TxtData)) {
            // The timestamp keeps each decoded file name unique for the same prefix.
            audioFilePath = recorder?.getSaveDir()+  (filePrefix + "_" +System.currentTimeMillis() + ".amr")
            try {
                // A decode failure is printed and clears the path, so play does nothing.
                Base64ToFile.decodeBase64ToFile(base64TxtData, audioFilePath)
            } catch (e: Exception) {
                e.printStackTrace()
                audioFilePath = null
            }
        }
    }

    @Instrumented
    override fun onClick(v: View?) {
        // Passes the click to the analytics agent before any handling.
        VdsAgent.onClick(this, v)
        val id = v?.id

        if (id == R.id.iv_play) {
            if (!TextUtils.isEmpty(audioFilePath)) {
                playVoice(audioFilePath!!)
            }
        } else if (id == R.id.iv_stop) {
            MediaManager.getInstance().pause()
            // The UI switch is posted to the handler with no delay instead of being done here, so
            // it runs after this click handler returns.
            handler?.sendEmptyMessageDelayed(msgShowStop, 0)
        } else if (id == R.id.iv_close_dialog) {
            dismiss()
        }
    }

    private fun playVoice(voiceData: String) {
        /*
         * 播放音频
         */
        MediaManager.getInstance().play(voiceData, object : MediaManager.OnMediaPlayStateListener {

            // Playback has begun: the SVGA view replaces the static line and the play button, and
            // the first countdown tick is sent at once.
            override fun onPlayStart(mediaPlayer: MediaPlayer) {
                findViewById<SVGAImageView>(R.id.svag_image).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_line).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                showVoiceAnimation()
                val duration = mediaPlayer.duration
                // Rounds to the nearest second: a 4800 ms clip gives totalTime 5.
                totalTime = Math.round(duration / 1000.0).toInt()
                handler?.sendEmptyMessageDelayed(msgUpdateTime, 0)
            }

            override fun onPlayStop(mediaPlayer: MediaPlayer) {

            }

            // Puts back the idle views and shows the full length again. Ticks already queued are
            // not cancelled here, so the countdown ends by itself.
            override fun onPlayCompletion(mediaPlayer: MediaPlayer) {
                findViewById<ImageView>(R.id.iv_line).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svag_image).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svag_image).stopAnimation()

                findViewById<TextView>(R.id.tv_time).text = context.resources.getString(R.string.chat_voice_length, totalTime)

            }
        })
    }

    /**
     * Parsing is asynchronous through the shared parser. The drawable is set and started only when
     * it completes. A parse error is ignored, which leaves the view visible with no animation.
     */
    fun showVoiceAnimation() {
        GameEmotionPlayer.getOrCreateParser().parse("danmaku_voice.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.svag_image).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.svag_image).startAnimation()
            }

            override fun onError() {

            }
        })
    }

    /**
     * After the window is dismissed, the temporary decoded file is deleted and the shared player
     * is stopped and released, so audio does not continue after close.
     */
    override fun dismiss() {
        super.dismiss()
        if(!TextUtils.isEmpty(audioFilePath)) {
            FileUtil.deleteFile(audioFilePath!!)
        }
        MediaManager.getInstance().stop()
        MediaManager.getInstance().release()
    }

}
