/*
 * Binds one voice message row, showing either the sent or the received bubble, and plays its audio
 * on tap. bindData stores the bean, looks up that side's child views on every bind, and sets the
 * avatar, duration label, bubble width and either the send status or the unread dot. playVoice
 * marks a received message read, writes the Base64 content to an .amr file once, and hands the
 * file to the shared MediaManager. The player callbacks post messages to handler, which moves the
 * progress bar one tick per second and then resets it.
 */
package com.evmevex.ready.chat.holder

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.BaseViewHolder.OnRetrySentFailed
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.dbUtils.IMChatStateDBUtils
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.DpUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.chat.utils.AudioRecoderUtils
import com.evmevex.ready.chat.utils.Base64ToFile
import com.evmevex.ready.chat.utils.MediaManager
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.jsonbean.IMChatState
import com.evmevex.ready.personal.ui.PersonalInfoActivity

import io.rong.imlib.model.Message.SentStatus

class ChatMessageVoiceHolder(itemView: View, retry: OnRetrySentFailed) : BaseViewHolder<ChatBean>(itemView) {
    val retryListener: OnRetrySentFailed = retry
    private var chatTimeText: TextView?
    private var voiceContainer: View? = null
    private var myVoiceLayout: View?
    private var otherVoiceLayout: View?
    private var avatarImage: ImageView? = null
    private var voiceTimeText: TextView? = null
    var progressBar: ProgressBar? = null
    private var readStateView: View? = null
    private var chatBean: ChatBean? = null
    private var voiceRecorder: AudioRecoderUtils? = null
    /**
     * Read-state records keyed by message id: bindData reads them to show or hide the unread dot,
     * and playVoice writes them.
     */
    private var chatStateDb: IMChatStateDBUtils?
    var voiceTotalTime = 0
    /**
     * Percent added per elapsed second, 100 / voiceTotalTime in integer math; a 7 s clip gives 14,
     * so the bar ends at 98 rather than 100.
     */
    var progress = 0
    /**
     * Seconds ticked so far; the stop message sets it back to 0.
     */
    var playCount = 0
    val TAG = javaClass.simpleName
    /**
     * Message codes: playWhat runs one progress tick, and stopWhat resets the counter and the bar.
     */
    private val playWhat = 2
    private val stopWhat = -2
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == playWhat) {
                updatePlayProgress()
            } else if (msg?.what == stopWhat) {
                playCount = 0
                progressBar?.progress = 0
            }
        }
    }

    init {
        chatTimeText = itemView.findViewById(R.id.text_chat_item_time)
        myVoiceLayout = itemView.findViewById(R.id.rl_chat_voice_my)
        otherVoiceLayout = itemView.findViewById(R.id.rl_chat_voice_other)
        voiceRecorder = AudioRecoderUtils(itemView.context)
        chatStateDb = IMChatStateDBUtils(itemView.context)
    }

    // Advances the progress bar once per second until the voice length is reached
    private fun updatePlayProgress() {
        // The bar is set before the counter advances; for a 3 s clip (progress 33) the ticks show
        // 0, 33, 66 and 99, then at playCount 3 a stop is posted 500 ms later, which clears the
        // bar.
        progressBar?.progress = progress!! * playCount
        if (voiceTotalTime > playCount) {
            handler.sendEmptyMessageDelayed(playWhat, 1000)
            playCount++
        } else {
            handler.sendEmptyMessageDelayed(stopWhat, 500)
        }
    }

    /**
     * Both layouts are hidden first and only the matching one is shown, because a recycled holder
     * may last have shown the other side.
     */
    override fun bindData(position: Int, bean: ChatBean, showTime: Boolean) {
        chatBean = bean
        myVoiceLayout?.visibility = View.GONE
        otherVoiceLayout?.visibility = View.GONE
        //时间布局
        if (showTime) {
            chatTimeText?.visibility = View.VISIBLE
            chatTimeText?.text = DateUtil.formatRelativeDate(bean.msgTime)
        } else {
            chatTimeText?.visibility = View.GONE
        }
        if (bean.isSelf) {
            myVoiceLayout?.visibility = View.VISIBLE
            // The view fields are re-pointed at this side's children on each bind, and playVoice
            // and the handler use whichever were bound last.
            avatarImage = myVoiceLayout?.findViewById(R.id.img_chat_voice_avater_my)
            voiceContainer = myVoiceLayout?.findViewById(R.id.fl_chat_voice_my)
            voiceTimeText = myVoiceLayout?.findViewById(R.id.text_chat_voice_time_my)
            progressBar = myVoiceLayout?.findViewById(R.id.progress_chat_voice_my)
            voiceContainer?.setOnClickListener { playVoice(position) }
            val view = myVoiceLayout?.findViewById<View>(R.id.img_chat_sent_state)
            // Only sent messages show a status icon: a spinner while sending, nothing once sent,
            // and a failure icon whose tap passes the bean to the retry listener.
            bean?.msgSentState?.let {
                when (it) {
                    SentStatus.SENDING -> {
                        view?.visibility = View.VISIBLE
                        view?.setBackgroundResource(R.drawable.chat_loading)
                    }
                    SentStatus.SENT -> {
                        view?.visibility = View.GONE
                    }
                    SentStatus.FAILED -> {
                        view?.visibility = View.VISIBLE
                        view?.setBackgroundResource(R.drawable.icon_chat_sent_failed)
                        view?.setOnClickListener { retryListener.onRetrySentFailed(bean) }
                    }
                    else -> {
                    }
                }
            }

        } else {
            otherVoiceLayout?.visibility = View.VISIBLE
            avatarImage = otherVoiceLayout?.findViewById(R.id.img_chat_voice_avater_other)
            voiceContainer = otherVoiceLayout?.findViewById(R.id.fl_chat_voice_other)
            voiceTimeText = otherVoiceLayout?.findViewById(R.id.text_chat_voice_time_other)
            progressBar = otherVoiceLayout?.findViewById(R.id.progress_chat_voice_other)
            readStateView = otherVoiceLayout?.findViewById<View>(R.id.view_chat_voice_read_state_other)
            avatarImage?.setOnClickListener {
                PersonalInfoActivity.start(itemView.context, bean.fromUid)
            }
            voiceContainer?.setOnClickListener { playVoice(position) }
        }

        // Whole seconds, truncated: 4999 ms shows "4 s" and selects the shortest bubble.
        val length = bean.voiceDuration / 1000
        voiceTimeText?.text = "$length s"
        val avatarUrl = RequestUrlUtil.getFullUrl(bean.fromAvatar)
        ImageUtil.displayCircleWhiteStroke(avatarUrl, avatarImage!!)
        if (bean.isSelf) {
            voiceContainer?.layoutParams?.width = DpUtil.dpToPx(getVoiceLayoutWidth(length))
        } else {
            voiceContainer?.layoutParams?.width = DpUtil.dpToPx(getVoiceLayoutWidth(length))
            //更新消息阅读状态
            var state = chatStateDb?.findById(bean.msgId)
            if (state != null && state.isReadState) {
                readStateView?.visibility = View.GONE
            } else {
                readStateView?.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("LongLogTag")
    private fun playVoice(position: Int) {
        // Uses the bean from the most recent bindData, not one captured when the click listener
        // was set.
        val bean = chatBean
        if (bean != null) {
            if (!bean.isSelf) {//更新消息阅读状态
                // The message is marked read only while the dot is visible.
                if (readStateView != null && readStateView!!.visibility == View.VISIBLE) {
                    var state = chatStateDb?.findById(bean.msgId)
                    state?.isReadState = true
                    // A voice received while the chat was open has no record yet; it gets one, read.
                    if (state != null) chatStateDb?.update(state) else chatStateDb?.insert(IMChatState(bean.msgId.toLong(), true))
                    readStateView?.visibility = View.GONE
                }
            }

            // An empty voiceFile means the audio exists only as Base64 in msgContent. It is
            // written to a new .amr file in the recorder's save folder, named from fileTimestamp,
            // and the path is kept on the bean so later taps reuse the file.
            if (TextUtils.isEmpty(bean.voiceFile)) {
                val path = voiceRecorder?.saveDir + voiceRecorder?.fileTimestamp + ".amr"
                try {
                    Base64ToFile.decodeBase64ToFile(bean.msgContent, path)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If decoding fails, nothing plays and voiceFile stays empty, so the next tap
                    // tries the decode again.
                    return
                }
                bean.voiceFile = path
            }
            val mediaManager = MediaManager.getInstance()
            // Any clip already playing in the shared player is stopped before this one starts.
            if (mediaManager.isPlaying) {
                MediaManager.getInstance().stop()
            }
            MediaManager.getInstance().play(bean.voiceFile,
                    object : MediaManager.OnMediaPlayStateListener {
                        override fun onPlayStart(mp: MediaPlayer?) {
                            // The duration is taken in whole seconds with a floor of 1, so
                            // progress never divides by zero; a 700 ms clip counts as 1 s and a
                            // 7300 ms clip as 7 s.
                            voiceTotalTime = maxOf(1, Math.round((mp?.duration!! / 1000).toDouble()).toInt())
                            Log.e(TAG, "voiceTotalTime==$voiceTotalTime")
                            progress = (100 / voiceTotalTime)
                            //同步播放进度
                            handler.sendEmptyMessage(playWhat)
                        }

                        override fun onPlayCompletion(mp: MediaPlayer?) {
                            // Completion posts a reset of the counter and the bar.
                            handler.sendEmptyMessage(stopWhat)
                        }

                        override fun onPlayStop(mp: MediaPlayer?) {
                            // Pending ticks are dropped first so the bar does not keep advancing
                            // after playback is stopped.
                            handler.removeMessages(playWhat)
                            handler.sendEmptyMessage(stopWhat)
                        }
                    })
        }
    }

    //设置聊天气泡的宽度
    private fun getVoiceLayoutWidth(voiceTmie: Int): Int {
        // Bubble width in dp: under 5 s it is 65, over 60 s it is 186, and in between it grows 3
        // dp per second, so 20 s gives 65 + 15 × 3 = 110.
        return if (voiceTmie < 5) {
            65
        } else if (voiceTmie > 60) {
             186
        } else {
            65 + (voiceTmie - 5) * 3
        }
    }
}
