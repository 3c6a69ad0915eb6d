/*
 * Runs a hold-to-talk voice panel. Touch callbacks from the voice button and the ripple layout
 * start, cancel or finish a recording on an AudioRecoderUtils recorder; starting first vibrates
 * and checks microphone and storage permissions. While recording, each amplitude update pulses a
 * border view with scale animations that chain from the previous target scale, and updates an
 * elapsed-seconds label; recording stops at 30 seconds. A finished recording of at least one
 * second is wrapped in a ChatBean and passed to the registered OnVoiceFinishListener. An
 * unavailable microphone, or a permission denied with "don't ask again", shows a dialog that leads
 * to the app settings.
 */
package com.evmevex.ready.chat.panel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.CommonDialog
import com.evmevex.ready.base.utils.FileUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.base.widget.RippleRelativeLayout
import com.evmevex.ready.base.widget.VoiceButton
import com.evmevex.ready.chat.utils.AudioRecoderUtils
import com.evmevex.ready.chat.utils.JumpPermissionManagement
import com.evmevex.ready.jsonbean.ChatBean

import kotlinx.android.synthetic.main.chat_voice_panel.*

import java.io.File

class VicePanelFragment : BaseFragment(), RippleRelativeLayout.OnTouchScopeListener, VoiceButton.OnVoiceStateListener {

    /**
     * Created in onViewCreated and null before that, so every use goes through a safe call.
     */
    private var recorder: AudioRecoderUtils? = null
    private var voiceFinishListener: OnVoiceFinishListener? = null
    private var vibrator: Vibrator? = null
    /**
     * fromScale and toScale are overwritten on each animation. lastScale keeps the previous
     * target, so each new animation starts where the last one was aimed.
     */
    private var fromScale: Float = 1f
    private var toScale: Float = 0f
    private var lastScale: Float = 0f

    /**
     * onRequestPermissionsResult compares against the literal 1, not this field.
     */
    private val requestCode = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.chat_voice_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recorder = AudioRecoderUtils(appContext)
        recorder?.setOnAudioStatusUpdateListener(object :AudioRecoderUtils.OnAudioStatusUpdateListener {
            override fun onRecordUnavailable() {
                //麦克风不可用时弹出权限提示
                showPermissionDialog()
            }

            /**
             * 录音中..db为声音分贝，time为录音时长
             */
            override fun onAmplitudeUpdate(db: Double, time: Long) {
                rl_border.clearAnimation()
                // Maps decibels to a target scale: 60 dB gives 1.5 * 0.6 = 0.9, and 100 dB gives
                // 1.5. Assigning the result makes it the border's current animation, which
                // onAnimationEnd checks before hiding the border.
                rl_border.animation = startScaleAnimation((1.5 *(db/100)).toFloat())
                rl_border.visibility = View.VISIBLE
                // time is in milliseconds, and integer division truncates it, so 12,345 ms shows
                // as 12.
                tv_time.text = resources.getString(R.string.chat_voice_length, (time/1000).toInt())
                // At 30,000 ms the recording is stopped and the panel is reset through
                // markVoiceCancel, the same path a slide outside the button takes.
                if (time >= 30 * 1000) {
                    recorder?.stopRecording()
                    this@VicePanelFragment.markVoiceCancel()
                }
            }

            /**
             * 录音结束，得到录音文件
             */
            override fun onRecordFinished(voiceDuration: Int, filePath: String) {
                // Recordings under 1000 ms only show a toast, and the listener is not called.
                if (voiceDuration < 1000) {
                    ToastUtil.showToast(R.string.WorldCallPage_SpeakTimeTooShort)
                    return
                }
                val chatBean = ChatBean()
                chatBean.voiceFile = filePath
                chatBean.voiceDuration = voiceDuration
                if (voiceFinishListener != null) {
                    voiceFinishListener?.onVoiceFinish(chatBean)
                }
            }

            override fun onRecordException() {

            }
        })

        // Links the button and the ripple layout to each other and registers this fragment for
        // their voice-state and touch-scope callbacks.
        image_button_voice.setViewGroup(ripple_relative_layot)
        image_button_voice.setOnVoiceStateListener(this)
        ripple_relative_layot.setVoiceButton(image_button_voice)
        ripple_relative_layot.setOnVoiceStateListener(this)
        ripple_relative_layot.setTouchScopeListener(this)
    }

    interface OnVoiceFinishListener {
        fun onVoiceFinish(chatBean: ChatBean)
    }

    public fun setOnVoiceFinishListener(listener: OnVoiceFinishListener) {
        voiceFinishListener = listener
    }

    /**
     * 手指触摸到Btn时执行
     */
    override fun markVoiceStart() {
        // Vibration comes before the permission check, so the press gets feedback even when a
        // permission request follows.
        vibrate()

        //在这里请求，确保正常才开始录音
        requestPermissionsAndRecord()
    }

    /**
     * 按住录音按钮，手指从Btn滑动到布局外时执行
     */
    override fun markVoiceCancel() {
        recorder?.cancelRecording()
        tv_time.text = hostActivity?.getString(R.string.ChatPage_Holdtotalk)
        iv_voice.setImageResource(R.mipmap.icon_chat_voice_n)
        rl_border.clearAnimation()
        // A target of 0 shrinks the border from its last scale over 800 ms. When that animation
        // ends, the listener hides the border.
        rl_border.animation = startScaleAnimation(0f)
    }

    /**
     * 手指从按住Btn到松开时执行，此时录音结束
     */
    override fun markVoiceFinish() {
        // Unlike markVoiceCancel, this stops the recording instead of cancelling it. The UI reset
        // that follows is the same in both.
        recorder?.stopRecording()
        tv_time.text = hostActivity?.getString(R.string.ChatPage_Holdtotalk)
        iv_voice.setImageResource(R.mipmap.icon_chat_voice_n)
        rl_border.clearAnimation()
        rl_border.animation = startScaleAnimation(0f)
    }

    override fun touchScopeWithin() {
        //到达范围内，正常状态
        tv_time.visibility = View.VISIBLE
        iv_voice.setImageResource(R.mipmap.icon_chat_voice_n)
    }

    override fun touchScopeOutside() {
        //移到范围外，松开会被取消录音
        tv_time.visibility = View.INVISIBLE
        iv_voice.setImageResource(R.mipmap.icon_voice_delete)
    }

    //开始录音
    fun startRecording() {
        // Reached only from requestPermissionsAndRecord after both permissions are confirmed.
        Log.e("MainActivityNew", "开始")
        tv_time.visibility = View.VISIBLE
        rl_border.visibility = View.VISIBLE
        recorder?.startRecording()
        rl_border.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        if (recorder != null && recorder!= null) {
            // Cancels any recording still running when the fragment is destroyed.
            recorder?.cancelRecording()
        }
    }

    /**
     * 开始缩放动画
     *
     *
     * fromX：表示缩放的x宽度起始值，值为1为当前控件正常比例。大于1超出原控件的比例（横向拉伸） 小于1为原控件比例，（横向压缩）
     * toX：表示缩放的x宽度结束值 pivotXType:为动画相对于物件的X坐标的类型 Animation.ABSOLUTE:绝对坐标 Animation.RELATIVE_TO_SELF:相对于自身的坐标 Animation.RELATIVE_TO_PARENT:相对于父控件的坐标
     * pivotXValue:如果pivotXType为Animation.ABSOLUTE时，则pivotXValue只是一个简单的x坐标值， 如果pivotXType为Animation.RELATIVE_TO_SELF或者Animation.RELATIVE_TO_PARENT时，pivotXValue只是一个百分比，取值时一般为0.5f，即为自身的50%，如果X坐标在父控件的右(左或者右)边可以写1.5，-0.5等值
     */
    private fun startScaleAnimation(toScale: Float): Animation {
        // Chains from the previous target: after a 0.9 update, an update to 0.6 animates from 0.9
        // to 0.6.
        fromScale = lastScale
        this.toScale = toScale
        Log.e("to == ", toScale.toString())
        val startScale: Float = fromScale
        val endScale = toScale
        val xRelative = Animation.RELATIVE_TO_SELF
        val xPivot = 0.5f
        val yRelative = Animation.RELATIVE_TO_SELF
        val yPivot = 0.5f
        // x and y use the same start and end values, so the border scales evenly about its own
        // center (pivot 0.5 relative to itself).
        val animation = ScaleAnimation(
                fromScale, toScale, startScale, endScale,
                xRelative, xPivot,
                yRelative, yPivot)
        animation.duration = 800
        // fillAfter keeps the final scale once the 800 ms run ends.
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The end of the border's current animation hides it; one replaced by a later
                // amplitude update leaves it shown. startRecording and amplitude updates make it
                // visible again.
                if (rl_border.animation === animation) rl_border.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        // The animation starts here, and callers also assign the returned object to
        // rl_border.animation. lastScale is updated only after it starts.
        rl_border.startAnimation(animation)
        lastScale = toScale
        return animation
    }

    private fun vibrate() {
        // The nullable cast gives null when there is no host activity, so vibrate is then skipped.
        vibrator = hostActivity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(100)
    }

    /**
     * 删除录音生成的音频文件.
     */
    fun deleteVoiceFile() {
        // Deletes the recorder's whole save directory, including files from earlier recordings.
        var dir = recorder?.getSaveDir();
        FileUtil.deleteRecursively(File(dir));
    }

    private fun requestPermissionsAndRecord() {
        // Both permissions are required. Below API 23, hasPermission returns true, so recording
        // starts at once.
        if (hasPermission(Manifest.permission.RECORD_AUDIO)
                && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //具有相应权限
            Log.e(logTag, "WRITE_EXTERNAL_STORAGE RECORD_AUDIO 已授权");
            startRecording()
        } else {
            //不具有相应权限
            Log.e(logTag, "WRITE_EXTERNAL_STORAGE  RECORD_AUDIO 未授权");
            // The request is asynchronous. Its result does not start recording, so after granting,
            // the user has to press the button again.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode);
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            //表示权限授权结果
            //如果有权限未被允许，给出提示
            var allGranted = false
            // allGranted is set to true when any entry in grantResults is not PERMISSION_GRANTED.
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = true
                }
            }
            if (allGranted) {
                // A denied permission that no longer offers a rationale (the "don't ask
                // again" case) leads to the settings dialog.
                if (permissions.indices.any { grantResults[it] != PackageManager.PERMISSION_GRANTED &&
                        !shouldShowRequestPermissionRationale(permissions[it]) }) {
                    //不再提示
                    showPermissionDialog()
                }
            }
        }
    }

    /**
     * 显示权限被拒绝的弹框
     */
    private fun showPermissionDialog() {
        // hostActivity must be non-null here, because the builder is given hostActivity!!.
        val builder = CommonDialog.Builder(hostActivity!!)
        builder.setMessage(resources.getString(R.string.PermissionDialog_MicrophoneContent)
            + resources.getString(R.string.PermissionDialog_MicrophoneContentSettings)
            + resources.getString(R.string.PermissionDialog_OpenSettingsOver6)
        )
        // The positive button opens the app's permission settings through
        // JumpPermissionManagement, since a permanently denied permission cannot be requested
        // again in-app.
        builder.setPositiveButton(R.string.PermissionDialog_OpenSettings) { dialog, which ->
            //跳转到应用设置界面
            JumpPermissionManagement.openPermissionSettings(hostActivity)
        }
        builder.setNegativeButton(R.string.PermissionDialog_MicrophoneContentRefuse) { dialog, which ->
            //取消
        }
        val dialog = builder.create(false)
        dialog?.show()
    }

    /**
     * 判断是否已经拥有某项权限
     */
    fun hasPermission(permission: String): Boolean {
        // Runtime permissions exist only from API 23 (M). Earlier versions grant them at install,
        // so true is returned.
        val sdkversion = Build.VERSION.SDK_INT
        if (sdkversion < Build.VERSION_CODES.M) {
            return true
        } else {
            // appContext must be non-null here, because it is passed with !!.
            return ContextCompat.checkSelfPermission(appContext!!, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
