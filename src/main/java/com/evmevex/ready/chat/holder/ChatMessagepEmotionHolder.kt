/*
 * Binds one game-emotion message row, showing either the sent or the received bubble and starting
 * its small emotion animation. bindData picks that side's child views and sets the timestamp and
 * the avatar. For sent messages it also sets the send-status icon. It then starts playback through
 * GameEmotionPlayer unless the same content is still animating in the same view. Tapping the
 * emotion hands its content to the optional listener, and tapping a received avatar opens the
 * sender's profile.
 */
package com.evmevex.ready.chat.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.BaseViewHolder.OnRetrySentFailed
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.base.widget.ReadySvageImageView
import com.evmevex.ready.chat.GameEmotionPlayer
import com.evmevex.ready.chat.adapter.ImChatAdapter2
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity

import io.rong.imlib.model.Message.SentStatus

class ChatMessagepEmotionHolder(itemView: View,
                                retry: OnRetrySentFailed,
                                emotion: ImChatAdapter2.OnPlayGameEmotion?)
    : BaseViewHolder<ChatBean>(itemView) {
    private val retryListener: OnRetrySentFailed = retry
    private var emotionListener: ImChatAdapter2.OnPlayGameEmotion? = emotion
    private var chatTimeText: TextView?
    private var myEmotionLayout: View?
    private var otherEmotionLayout: View?
    private var playedEmotionImg: View? = null
    /**
     * The last view and content started here; each bind compares against them so a running
     * animation is not restarted.
     */
    private var playedEmotionContent: Any? = null

    init {
        chatTimeText = itemView.findViewById(R.id.text_chat_item_time)
        myEmotionLayout = itemView.findViewById(R.id.rl_chat_emotion_my)
        otherEmotionLayout = itemView.findViewById(R.id.rl_chat_emotion_other)
    }

    override fun bindData(index: Int, bean: ChatBean, showTime: Boolean) {
        // Both sides are hidden first because a recycled holder may last have shown the other
        // side.
        myEmotionLayout?.visibility = View.GONE
        otherEmotionLayout?.visibility = View.GONE
        //时间布局
        if (showTime) {
            chatTimeText?.visibility = View.VISIBLE
            chatTimeText?.text = DateUtil.formatRelativeDate(bean.msgTime)
        } else {
            chatTimeText?.visibility = View.GONE
        }

        val emotionImg: ReadySvageImageView?
        val avaterImg: ImageView?
        if (bean.isSelf) {
            myEmotionLayout?.visibility = View.VISIBLE
            emotionImg = myEmotionLayout?.findViewById(R.id.img_chat_emotion_my)
            avaterImg = myEmotionLayout?.findViewById(R.id.img_chat_emotion_avater_my)
            val view = myEmotionLayout?.findViewById<View>(R.id.img_chat_sent_state)
            // Clears a retry listener left from an earlier FAILED bind of this recycled holder;
            // only the FAILED branch sets a new one.
            view?.setOnClickListener(null)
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
                        // The retry listener receives the whole bean, not only its id.
                        view?.setOnClickListener { retryListener.onRetrySentFailed(bean) }
                    }
                    else -> {
                    }
                }
            }
        } else {
            otherEmotionLayout?.visibility = View.VISIBLE
            emotionImg = otherEmotionLayout?.findViewById(R.id.img_chat_emotion_other)
            avaterImg = otherEmotionLayout?.findViewById(R.id.img_chat_emotion_avater_other)
            avaterImg?.setOnClickListener {
                PersonalInfoActivity.start(itemView.context, bean.fromUid)
            }
        }

        Logger.info("playEmotionSmall index ==$index ")
        // Skips restarting an animation already running in this view for the same content when
        // the holder is bound again.
        if(!emotionImg!!.isAnimating || playedEmotionImg !== emotionImg
                || playedEmotionContent != bean.msgContent){
            GameEmotionPlayer.playEmotionSmall(bean.msgContent, emotionImg)
            playedEmotionImg = emotionImg
            playedEmotionContent = bean.msgContent
        }

        // The listener may be null, and then a tap on the emotion does nothing.
        emotionImg?.setOnClickListener {
            emotionListener?.onEmotionPlayed(bean.msgContent)
        }
        val avatarUrl = RequestUrlUtil.getFullUrl(bean.fromAvatar)
        // The avatar is loaded only when the chosen side's layout contains the avatar view.
        if (avaterImg != null) {
            ImageUtil.displayCircleWhiteStroke(avatarUrl, avaterImg!!)
        }
    }
}
