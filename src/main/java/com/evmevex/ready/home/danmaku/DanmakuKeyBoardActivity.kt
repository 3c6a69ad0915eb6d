/*
 * Collects either a short text message or a short voice clip in a panel at the bottom of the
 * screen and hands it back to the calling screen through setResult. Text mode uses the edit field,
 * which caps text at 50 characters and enables Send only for non-blank text. Voice mode swaps in a
 * panel sized to the last known keyboard height. There, pressing the VoiceButton inside the
 * RippleRelativeLayout checks permissions, records through AudioRecoderUtils, and updates the
 * timer, progress bar and border scale from recorder callbacks until release or a 5 second limit.
 * A finished clip can be played back, with a countdown driven by MyHandler messages, or deleted.
 * The shared inputMode and voicePath fields decide what sendResult returns, and onDestroy removes
 * the recording directory and releases MediaManager.
 */
package com.evmevex.ready.home.danmaku

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.base.utils.FileUtil
import com.evmevex.ready.base.utils.KeyboradUtil
import com.evmevex.ready.base.utils.SoftKeyBoardListener
import com.evmevex.ready.base.widget.RippleRelativeLayout
import com.evmevex.ready.base.widget.VoiceButton
import com.evmevex.ready.chat.GameEmotionPlayer
import com.evmevex.ready.chat.utils.AudioRecoderUtils
import com.evmevex.ready.chat.utils.Base64ToFile
import com.evmevex.ready.chat.utils.JumpPermissionManagement
import com.evmevex.ready.chat.utils.MediaManager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.io.File
import java.lang.ref.WeakReference

class DanmakuKeyBoardActivity : BaseActivity(), View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, RippleRelativeLayout.OnTouchScopeListener, VoiceButton.OnVoiceStateListener {
    companion object {
        /**
         * Result extra keys. typeKey is 1 for text and 0 for voice, textKey holds the text or the
         * Base64 of the voice file, and the path and length keys are filled only for voice.
         */
        val typeKey = "msg_type"
        val textKey = "msg_text"
        val voicePathKey = "msg_voice_path"
        val voiceLengthKey = "msg_voice_length"

        /**
         * Request code matched in onRequestPermissionsResult for the combined microphone and
         * storage request.
         */
        private const val REQUEST_PERMISSION_RECORD_AUDIO_AND_STORE = 1
    }

    /**
     * Stays null until the end of onCreate, so any handler?. call made before then is skipped.
     */
    private var handler: MyHandler? = null
    private var vibrator: Vibrator? = null
    /**
     * Taken from onRecordFinished's audioLength and returned under voiceLengthKey.
     */
    private var voiceLength = 0 // 语音时长
    private var audioRecorder: AudioRecoderUtils? = null
    /**
     * Counted in whole seconds: updateProgress adds one per 1000 ms tick and shows totalTime minus
     * this value.
     */
    private var elapsedTime = 0    // 播放语音已经过去的时间
    /**
     * Duration in seconds; the milliseconds are integer-divided, so 2900 ms becomes 2.
     */
    private var totalTime = 0      // 播放语音总时长
    /**
     * sendResult branches on this. It is set to 1 by bt_voice and to 0 by bt_keyboard or by
     * tapping the text field while the voice panel shows.
     */
    private var inputMode = 0      // 0：文字输入，1：语音输入
    /**
     * Copied into the voice panel's height so the panel takes the keyboard's place;
     * onKeyboardShown refreshes it.
     */
    private var keyHeight = SoftKeyBoardListener.getSavedKeyboardHeight()     //动态获取软键盘的高度
    /**
     * scaleView animates from currentScale to its target and then stores the target as
     * currentScale, so each animation starts where the previous one ended.
     */
    private var startScale: Float? = 1.2f
    private var targetScale: Float? = 0f
    private var currentScale: Float? = 0f
    /**
     * Progress gained per recorded second: at the 5 second auto-stop the bar reaches 5 × 20 = 100.
     */
    private val progressStep = 20
    /**
     * An empty string means no clip exists; resetVoiceView clears it without touching the file.
     */
    private var voicePath = ""       // 语音的录制到的路径


    /**
     * Holds the activity weakly so pending delayed messages do not keep a closed screen alive.
     * Message 1 ticks the playback countdown and message 2 resets it.
     */
    class MyHandler(activity: DanmakuKeyBoardActivity) : Handler() {
        private val activityRef = WeakReference<DanmakuKeyBoardActivity>(activity)

        override fun handleMessage(msg: Message) {
            // The activity may already be collected when a delayed message arrives.
            if (activityRef.get() == null) {
                return
            }
            val activity: DanmakuKeyBoardActivity? = activityRef.get()
            when (msg.what) {
                1 -> {
                    activity?.updateProgress()
                }
                // Posted 500 ms after the countdown reaches zero. It zeroes elapsedTime so the
                // next playback counts from the full length, and shows the full duration again.
                2 -> {
                    activity?.elapsedTime = 0
                    activity?.run {
                        findViewById<TextView>(R.id.tv_time)?.let {
                            it.text = activity.resources?.getString(R.string.chat_voice_length,activity.totalTime)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }



    private val logTag = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.danmaku_keyboard_panel)
        Log.e("DanmakuKeyBoardActivity", "keyHeight=$keyHeight")
        initViews()
        // Announces locally that the danmaku input opened; receivers are registered elsewhere.
        val broadcast = Intent("action_rec_start_danmaku")
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)//一开始隐藏键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Lets onKeyboardShown keep keyHeight current for the voice panel.
        SoftKeyBoardListener.addKeyboardListener(this, this)
        KeyboradUtil.showKeyboard(findViewById(R.id.edit_chat)) //弹出键盘
        showKeyboard(true)
        // Created after the views, so delayed unlocks and countdown ticks only work from here on.
        handler = MyHandler(this)
    }


    /**
     * Starts with the voice panel hidden and the voice widgets reset. VoiceButton and
     * RippleRelativeLayout receive references to each other, and both report voice state back to
     * this activity.
     */
    fun initViews() {
        findViewById<RelativeLayout>(R.id.voice_panel)?.visibility = View.GONE
        resetVoiceView()
        findViewById<Button>(R.id.bt_send_chat)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_keyboard)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_voice)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        // The button and the ripple layout are wired both ways before either listener is set.
        findViewById<VoiceButton>(R.id.voice_button)?.setViewGroup(findViewById<RippleRelativeLayout>(R.id.ripple_root))
        findViewById<RippleRelativeLayout>(R.id.ripple_root)?.setVoiceButton(findViewById<VoiceButton>(R.id.voice_button))
        findViewById<RippleRelativeLayout>(R.id.ripple_root)?.setBackgroundShader(resources.getColor(R.color.blue_536bff), resources.getColor(R.color.blue_61e8fa))
        findViewById<RippleRelativeLayout>(R.id.ripple_root)?.setVoiceButtonBackgroundResource(R.drawable.shape_danmaku_voice_button_blue_bg)
        findViewById<VoiceButton>(R.id.voice_button)?.setOnVoiceStateListener(this)
        findViewById<RippleRelativeLayout>(R.id.ripple_root)?.setOnVoiceStateListener(this)
        findViewById<RippleRelativeLayout>(R.id.ripple_root)?.setTouchScopeListener(this)
        // The recorder is set up last, after all touch and click handlers exist.
        bindListeners()
        initRecorder()
    }


    fun bindListeners() {
        //        编辑框事件监听
        findViewById<EditText>(R.id.edit_chat)?.setOnEditorActionListener { v, actionId, event ->
            when(actionId){
                // The keyboard's Send action takes the same path as the Send button; returning
                // false keeps the default editor handling.
                EditorInfo.IME_ACTION_SEND->{
                    sendResult()
                }
            }
            false
        }
        findViewById<EditText>(R.id.edit_chat)?.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_UP->{
                    // Tapping the field while the voice panel is visible hides the panel, reopens
                    // the keyboard with the content height held still, and switches back to text
                    // mode.
                    if (findViewById<RelativeLayout>(R.id.voice_panel)?.isShown!!) {
                        relayoutContent()
                        inputMode = 0
                    }
                }
            }
            false
        }
        //        监听输入的文字
        var str: CharSequence?=null
        // These locals are shared by the TextWatcher callbacks below; str is captured in
        // beforeTextChanged and toastTime limits how often the toast appears.
        var selectionStart = 0
        var selectionEnd = 0
        var toastTime :Long= 0
        findViewById<EditText>(R.id.edit_chat)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable?) {
                selectionStart = findViewById<EditText>(R.id.edit_chat).selectionStart
                selectionEnd = findViewById<EditText>(R.id.edit_chat).selectionEnd
                //文字限制
                if (str!!.length > 50) {//当子字符总数超过50个时，进行的操作
                    // Removes from one before the cursor up to the selection end. For example,
                    // typing a 51st character at the end gives selectionStart 51, so the range
                    // 50..51 is cut and 50 characters remain.
                    edit?.delete(selectionStart- 1, selectionEnd)
                    val temp = selectionStart
                    findViewById<EditText>(R.id.edit_chat).text = edit
                    findViewById<EditText>(R.id.edit_chat).setSelection(temp)
                    // Shows the limit toast at most once every 2000 ms while the user keeps typing
                    // past the cap.
                    if (System.currentTimeMillis()-toastTime>2000){
                        val toast = Toast.makeText(this@DanmakuKeyBoardActivity,
                                resources.getString(R.string.AllPage_CharacterLimitTips), Toast.LENGTH_SHORT)
                        toast.show()
                        toastTime=System.currentTimeMillis()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                str = s!!
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // While the voice panel shows, Send is left as the recording state set it.
                if (findViewById<RelativeLayout>(R.id.voice_panel).isShown){
                    return
                }
                //                可见性
                val isSend = if (s!!.isNotEmpty()) !TextUtils.isEmpty(s.toString().trim()) else false
                findViewById<Button>(R.id.bt_send_chat).isEnabled = isSend
            }
        })
//        点击空白区域关闭
        findViewById<FrameLayout>(R.id.fl_content)?.setOnTouchListener { v, event ->
            if (event != null) {
                // Releasing a touch anywhere on fl_content closes the screen; returning false lets
                // the event continue.
                if (event.action == MotionEvent.ACTION_UP){
                    finish()
                }
            }
            false
        }
    }

    /**
     * 切换版面
     */

    private fun toggleVoicePanel() {
        // If the panel is visible, it is hidden without reopening the keyboard. Otherwise it
        // replaces the keyboard, with fl_content's height locked while the keyboard closes so the
        // content does not jump.
        if (findViewById<RelativeLayout>(R.id.voice_panel).isShown) {
            //显示了语音面板，就隐藏
           hideVoicePanel(false)
        } else {
            //没有语音面板，隐藏输入法再显示

            if (SoftKeyBoardListener.isKeyboardVisible()) {
                //隐藏输入法时，禁止高度变化
                lockContentHeight(findViewById<FrameLayout>(R.id.fl_content))
                //隐藏输入法
                showVoicePanel()
                // The weight comes back 200 ms later, after the keyboard has gone.
                unlockContentHeight(findViewById<FrameLayout>(R.id.fl_content))
            } else {
                //隐藏输入法
                showVoicePanel()
            }

        }

    }

    /**
     * 隐藏语音面板
     */

    private fun hideVoicePanel(showKeyboard: Boolean) {
        // Does nothing when the panel is already hidden, so the keyboard is only reopened when a
        // panel was actually closed.
        if (findViewById<RelativeLayout>(R.id.voice_panel).isShown) {
            findViewById<RelativeLayout>(R.id.voice_panel).visibility = View.GONE
            if (showKeyboard) {
                showKeyboard(false)
            }
        }
    }

    /**
     * 显示语音面板，跟表情是一样
     */

    private fun showVoicePanel() {
        Log.e("emotionHeight", "emotionHeight == $keyHeight")
        // 隐藏软键盘
        KeyboradUtil.hideKeyboard(findViewById(R.id.edit_chat))
        // Matches the panel to the keyboard height so the layout above stays where it was.
        findViewById<RelativeLayout>(R.id.voice_panel).layoutParams.height = keyHeight
        findViewById<RelativeLayout>(R.id.voice_panel).visibility = View.VISIBLE
    }

    private fun showKeyboard(showSoftInput: Boolean) {
        // The field takes focus first so the keyboard has a target to type into.
        findViewById<EditText>(R.id.edit_chat).requestFocus()

        KeyboradUtil.showKeyboard(findViewById<EditText>(R.id.edit_chat))
    }

    /**
     * 延时解除View的固定高度
     */

    private fun unlockContentHeight(v: View) {
        // Posted through the handler to run 200 ms later; weight 1 makes fl_content fill the
        // remaining space again. The cast requires a LinearLayout parent.
        handler?.postDelayed({ (v.layoutParams as LinearLayout.LayoutParams).weight = 1.0f }, 200)
    }


    /**
     * 当键盘弹出隐藏的时候会 让content高度被现定，
     * 等键盘隐藏弹出的senses执行之后高度在置位
     */
    private fun lockContentHeight(v: View) {
        // Freezes the current pixel height and drops the weight, so swapping the keyboard and the
        // panel does not resize fl_content. The parent must be a LinearLayout or the cast throws.
        var params: LinearLayout.LayoutParams = v.layoutParams as LinearLayout.LayoutParams
        params.height = v.getHeight()
        params.weight = 0.0f
    }


    /**
     * In text mode the trimmed text must be non-blank and 2 to 50 characters long; " a " trims to
     * one character and is refused with a toast. In voice mode a result is returned only when a
     * clip path exists.
     */
    private fun sendResult() {
        var intent = Intent()
        var text = findViewById<EditText>(R.id.edit_chat).text.toString()
        text = text.trim()
        if (inputMode==0){
            if (TextUtils.isEmpty(text)){
                val toast = Toast.makeText(this, resources.getText(R.string.WorldCallPage_ContentNoNull), Toast.LENGTH_SHORT)
                toast.show()
                return
            }

            //文字限制
            if (text.length < 2||text.length>50){
                val toast = Toast.makeText(this, resources.getString(R.string.AllPage_CharacterLimitTips), Toast.LENGTH_SHORT)
                toast.show()
                return
            }

            intent.putExtra(typeKey, 1)
            // The extra is taken again from the field, untrimmed, not from the trimmed copy
            // checked above.
            intent.putExtra(textKey, findViewById<EditText>(R.id.edit_chat).text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else{
            intent.putExtra(typeKey, 0)
            if (!TextUtils.isEmpty(voicePath)) {
                //                编码语音文件
                val text = Base64ToFile.encodeFileToBase64(voicePath)
                intent.putExtra(textKey, text)
                intent.putExtra(voicePathKey, voicePath)
                intent.putExtra(voiceLengthKey, voiceLength)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Reached after a successful finish or when voice mode has no clip; the text-mode toasts
        // return before it.
        KeyboradUtil.hideKeyboard(findViewById<EditText>(R.id.edit_chat)!!)//隐藏键盘
    }


    override fun finish() {
        super.finish()
        // Every finish path, including a tap outside the panel, plays the bottom exit animation.
        overridePendingTransition(0, R.anim.anim_exit_bottom_dialog)
    }

    override fun onClick(v: View) {
        when (v.id) {
//            点击#改为键盘
            R.id.bt_keyboard->{
                //            文字发言
                findViewById<Button>(R.id.bt_voice).visibility = View.VISIBLE
                // Switching to text deletes any recorded clip; the voice widgets are reset only if
                // the delete reports success.
                findViewById<Button>(R.id.bt_keyboard).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_voice).visibility = View.GONE
                findViewById<EditText>(R.id.edit_chat).visibility = View.VISIBLE
                relayoutContent()
                inputMode = 0
                if (!TextUtils.isEmpty(voicePath)) {
                    //            删除语音文件
                    if (FileUtil.deleteFile(voicePath)) {
//                重置语音控件
                        resetVoiceView()
                    }
                }
            }
//          发送
            R.id.bt_send_chat->{
                KeyboradUtil.hideKeyboard(findViewById<EditText>(R.id.edit_chat))
                sendResult()
            }
//            点击改为语音
            R.id.bt_voice->{
                // Switching to voice hides the text field and opens or closes the panel through
                // toggleVoicePanel.
                findViewById<Button>(R.id.bt_keyboard).visibility = View.VISIBLE
                findViewById<Button>(R.id.bt_voice).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_voice).visibility = View.VISIBLE
                findViewById<EditText>(R.id.edit_chat).visibility = View.GONE
                inputMode = 1
                //            录制语音

                toggleVoicePanel()
            }
            //            删除语音
            R.id.iv_delete->{

                //删除语音文件
                if (FileUtil.deleteFile(voicePath)){
                    // The widgets return to the empty state only when the file was really removed.
                    resetVoiceView()
                }
            }
//            播放语音
            R.id.iv_play->{
                // Plays the clip at the current voicePath.
                playVoice(voicePath)
            }

        }
    }



   /**
       重新布局
     */

    private fun relayoutContent() {
        //切换的时候屏幕会闪烁，锁定高度
        lockContentHeight(findViewById(R.id.fl_content))
        //隐藏
        hideVoicePanel(true)
//        延时恢复
        unlockContentHeight(findViewById(R.id.fl_content))
    }
    /**
     *   播放语音
     *
     *   @param path
     */

    private fun playVoice(path: String) {
        // The playing animation starts before MediaManager reports that playback began.
        startSvgaAnimation()
        MediaManager.getInstance().play(path, object : MediaManager.OnMediaPlayStateListener {
            override fun onPlayStart(mediaPlayer: MediaPlayer) {
                findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                val duration = mediaPlayer.duration
                // (duration / 1000) is integer division, so Math.round cannot round up: 2900 ms
                // gives 2.
                totalTime = Math.round((duration / 1000).toDouble()).toInt()
                // The first countdown tick runs at once; updateProgress then posts further ticks.
                handler?.sendEmptyMessageDelayed(1, 0)
            }

            override fun onPlayStop(mediaPlayer: MediaPlayer) {}

            // Shows the play button again and restores the full duration text.
            override fun onPlayCompletion(mediaPlayer: MediaPlayer) {
                findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                stopSvgaAnimation()
                findViewById<TextView>(R.id.tv_time)?.let {
                    it.text = resources.getString(R.string.chat_voice_length,totalTime)
                }

                Log.e(logTag, "totalTime ==$totalTime")

            }

        })
    }


    //    软键盘显示的时候
    override fun onKeyboardShown(height: Int) {
      // Remembers the height for the next time the voice panel is opened.
      keyHeight = height
    }

    //    软键盘隐藏的时候
    override fun onKeyboardHidden(height: Int) {
    }


    //初始化录音控件
    private fun initRecorder() {
        // Recordings are saved as "danmaku_voice" in the recorder's save directory, which
        // onDestroy deletes.
        audioRecorder = AudioRecoderUtils(this)
        //录音文件保存的路径
        audioRecorder?.setFileName("danmaku_voice")
//        录音回调监听
        audioRecorder?.setOnAudioStatusUpdateListener(object : AudioRecoderUtils.OnAudioStatusUpdateListener {
            override fun onRecordUnavailable() {
                Log.e(logTag, "onNoPermission")
                // A recorder that cannot start leads the user to the permission settings dialog.
                showPermissionDialog()
            }

            //            录音中。。。。
            override fun onAmplitudeUpdate(amplitude: Double, elapsedMillis: Long) {
                Log.e(logTag, "onUpdate")
                findViewById<RelativeLayout>(R.id.rl_border)?.run {
                    clearAnimation()
                }
                // Amplitude maps linearly to border scale: 60 gives 60 / 100 × 1.5 = 0.9. Each
                // update restarts the animation from the previous scale.
                scaleView((amplitude / 100.0 * 1.5).toFloat(), findViewById(R.id.rl_border))
                // Seconds are truncated: 3700 ms shows 3 and sets progress to 60.
                var secondCount = (elapsedMillis / 1000).toInt()
                findViewById<TextView>(R.id.tv_time)?.let {
                    it.text = resources.getString(R.string.chat_voice_length,secondCount)
                }
                findViewById<ProgressBar>(R.id.progress_bar)?.let {
                    it.progress =progressStep*secondCount
                }
                findViewById<TextView>(R.id.tv_hint).text = resources.getString(R.string.chat_voice_length,secondCount)

                // Stops automatically at 5000 ms and switches to the recorded state.
                if (elapsedMillis >= 5000) {
                    audioRecorder?.stopRecording()
                    stopSvgaAnimation()
                    showVoiceRecorded()
                }

            }

            override fun onRecordFinished(audioLength: Int, filePath: String) {
                Log.e(logTag, "onStop")
                // Clips under 1000 are refused; the widgets reset and voicePath stays empty.
                if (audioLength<1000){
                    val toast = Toast.makeText(this@DanmakuKeyBoardActivity, resources.getString(R.string.WorldCallPage_SpeakTimeTooShort), Toast.LENGTH_SHORT)
                    toast.show()
                    resetVoiceView()
                    return
                }
                voicePath = filePath
                voiceLength = audioLength



                showVoiceRecorded()
            }

            override fun onRecordException() {
                Log.e(logTag, "onError")
            }
        })
    }


    /**
     * 显示录制完语音之后的状态
     */
     fun showVoiceRecorded() {
        // After recording, the delete, play, line and time views are shown, the progress bar is
        // hidden, and the border shrinks to scale 0.
        findViewById<ImageView>(R.id.iv_delete)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_play)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_line)?.setImageResource(R.drawable.shape_line_white)
        findViewById<RelativeLayout>(R.id.rl_border).clearAnimation()
        findViewById<RelativeLayout>(R.id.rl_border).animation = scaleView(0f, findViewById(R.id.rl_border))
        findViewById<TextView>(R.id.tv_hint).text = resources.getText(R.string.ChatPage_HoldToTalk5)


        //可以发送了
        findViewById<Button>(R.id.bt_send_chat).isEnabled = true

    }

    /**
     * 重置语音控件
     */
    fun resetVoiceView() {
        // Returns the voice widgets to the not-yet-recorded state, forgets voicePath without
        // deleting the file, and disables Send.
        findViewById<ImageView>(R.id.iv_delete)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_play)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time)?.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_bar)?.setProgress(0)
        findViewById<ImageView>(R.id.iv_line)?.setImageResource(R.mipmap.home_danmaku_voice_white)
        findViewById<RelativeLayout>(R.id.rl_border).clearAnimation()
        findViewById<RelativeLayout>(R.id.rl_border).animation = scaleView(0f, findViewById(R.id.rl_border))
        voicePath = ""
        findViewById<TextView>(R.id.tv_hint).text = resources.getText(R.string.ChatPage_HoldToTalk5)
        findViewById<Button>(R.id.bt_send_chat).isEnabled = false
    }

    //    震动
    private fun vibrate() {
        // Vibrates for 100 ms as feedback that recording is starting.
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(100)//震动100毫秒
    }


    /**
     * 抖动展示效果的方法
     */
    private fun scaleView(to: Float, view: View): Animation {
        // Scales around the view's center over 800 ms; fillAfter keeps the final scale after the
        // animation ends.
        startScale = currentScale
        targetScale = to
        Log.e("to == ", to.toString())
        val animation = ScaleAnimation(startScale!!, to, startScale!!, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 800
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {
            }

            override fun onAnimationEnd(anim: Animation?) {
            }

            override fun onAnimationRepeat(anim: Animation?) {
            }
        })
        view.startAnimation(animation)
        // Stored so the next call starts from this scale.
        currentScale = to
        return animation
    }

    /**
     *   开始录音
     */

    override fun markVoiceStart() {
        //        震动
        vibrate()
        //        权限判断
        requestRecordPermission()
    }

 //   取消语音
    override fun markVoiceCancel() {
        // Discards the recording in progress and returns the icon, hint and widgets to their idle
        // state.
        audioRecorder?.cancelRecording()
        findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.icon_danmaku_voice_p)
        findViewById<TextView>(R.id.tv_hint).text = resources.getText(R.string.ChatPage_HoldToTalk5)
        resetVoiceView()
        stopSvgaAnimation()

    }

//    结束录音
    override fun markVoiceFinish() {
        // Stops the recorder; what happens next depends on the recorder callbacks set in
        // initRecorder.
        Log.e(logTag, "onTouchEvent:  ACTION_UP")
        Log.e(logTag, "录制完成")
        findViewById<TextView>(R.id.tv_hint).text = resources.getText(R.string.ChatPage_HoldToTalk5)
        audioRecorder?.stopRecording()
        stopSvgaAnimation()
    }

    override fun touchScopeWithin() {
        // Shows the normal microphone icon while the touch stays within the ripple area.
        findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.icon_danmaku_voice_p)
    }

    override fun touchScopeOutside() {
        // Shows the delete icon while the touch is outside the ripple area.
        findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.icon_voice_delete)
    }

    /**
     * Counts down once per second. With totalTime 3 it shows 3, 2, 1 and 0 at one-second steps;
     * once elapsedTime reaches 3, message 2 is posted 500 ms later and shows 3 again.
     */
    private fun updateProgress() {
        findViewById<TextView>(R.id.tv_time)?.let {
            it.text = resources.getString(R.string.chat_voice_length, totalTime - elapsedTime)
        }
        Log.e(logTag, "updataProgress ==" + (totalTime - elapsedTime))
        if (totalTime > elapsedTime) {
            handler?.sendEmptyMessageDelayed(1, 1000)
            elapsedTime++
        } else {
            handler?.sendEmptyMessageDelayed(2, 500)
        }
    }

    /**
     * Parses the SVGA asset asynchronously; the animation starts only when parsing completes, and
     * parse errors are ignored.
     */
    fun startSvgaAnimation() {
        findViewById<SVGAImageView>(R.id.svag_image).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_line).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_delete)?.run {
            this.visibility = View.GONE
        }

        GameEmotionPlayer.getOrCreateParser().parse("danmaku_voice_white.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable: SVGADrawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.svag_image).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.svag_image).startAnimation()
            }

            override fun onError() {
            }
        })
    }

    fun stopSvgaAnimation() {
        // Brings back the static line and delete icons that startSvgaAnimation hid.
        findViewById<SVGAImageView>(R.id.svag_image).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_line).visibility = View.VISIBLE
        findViewById<SVGAImageView>(R.id.svag_image).stopAnimation()
        findViewById<ImageView>(R.id.iv_delete)?.run {
            this.visibility = View.VISIBLE
        }

    }

    /**
     * The recorder's whole save directory is deleted only when a clip path is set. Playback is
     * stopped and the shared MediaManager is released in either case.
     */
    override fun onDestroy() {
        super.onDestroy()

        //        判断文件是否存在，是否删除文件
        if (!TextUtils.isEmpty(voicePath)) {
            FileUtil.deleteRecursively(File(audioRecorder?.getSaveDir()))
            voicePath = ""
        }
        MediaManager.getInstance().stop()
        MediaManager.getInstance().release()
    }




    /*
       动态权限

     */

    private fun requestRecordPermission() {

        // Both permissions are requested together under one request code.
        val needPermissions = arrayOfNulls<String>(2)
        needPermissions[0] = Manifest.permission.RECORD_AUDIO
        needPermissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE

        if (checkPermission(Manifest.permission.RECORD_AUDIO) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.e(logTag, "WRITE_EXTERNAL_STORAGE 已授权")
//            已授权，开始录制
            startRecording()

        } else {
            Log.e(logTag, "WRITE_EXTERNAL_STORAGE  未授权")
//            没有授权
            ActivityCompat.requestPermissions(this, needPermissions, REQUEST_PERMISSION_RECORD_AUDIO_AND_STORE)
        }
    }

    /**
     * isAllow ends true when any requested permission was denied. The settings dialog then appears
     * if the system would skip the rationale for either permission. A grant here does not start
     * recording; the user has to press the button again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION_RECORD_AUDIO_AND_STORE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var isAllow = false
                val count = permissions.size
                for (i in 0 until count) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllow = true
                    }
                }

                if (isAllow) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) ||
                            !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionDialog()
                    }
                }
            }
        }
    }

    /**
     * Joins three message strings. The positive button opens the app's permission settings and the
     * negative button only dismisses.
     */
    private fun showPermissionDialog() {
        val builder: CommonDialog.Builder = CommonDialog.Builder(this)
        var dialogContent = resources.getString(R.string.PermissionDialog_MicrophoneContent)
        dialogContent += resources.getString(R.string.PermissionDialog_MicrophoneContentSettings)
        dialogContent += resources.getString(R.string.PermissionDialog_OpenSettingsOver6)
        builder.setMessage(dialogContent)

        builder.setPositiveButton(R.string.PermissionDialog_OpenSettings) { dialog, which -> JumpPermissionManagement.openPermissionSettings(this@DanmakuKeyBoardActivity) }
        builder.setNegativeButton(R.string.PermissionDialog_MicrophoneContentRefuse) { dialog, which -> dialog.dismiss() }
        val dialog: CommonDialog? = builder.create(false)
        if (dialog != null) {
            dialog.show()

        }
    }

    /**
     * resetVoiceView runs after recording starts, clearing the previous clip path and progress
     * before the new clip's callbacks arrive.
     */
    private fun startRecording() {
        Log.e(logTag, "onTouchEvent:  ACTION_DOWN")
        audioRecorder?.startRecording()
        findViewById<RelativeLayout>(R.id.rl_border).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        resetVoiceView()
        startSvgaAnimation()

    }

}
