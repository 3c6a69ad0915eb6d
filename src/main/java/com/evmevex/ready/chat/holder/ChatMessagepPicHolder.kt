/*
 * Binds one chat row whose content is a drawable resource chosen by the message text. It follows
 * the image row's steps (resetting both containers, the optional time header, the send-state
 * indicator, the profile link and the avatar), but instead of loading a URL it looks msgContent up
 * in EmotionUtils.emotionResIds and sets the result as the view's background.
 */
package com.evmevex.ready.chat.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.chat.utils.EmotionUtils
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity

import io.rong.imlib.model.Message

/**
 * Emotion,p表情
 */
class ChatMessagepPicHolder (itemView: View, val retry: BaseViewHolder.OnRetrySentFailed) : BaseViewHolder<ChatBean>(itemView) {
    private var mTimeView: TextView? = itemView.findViewById(R.id.text_chat_item_time)
    private var mMyEmotionLayout: View? = itemView.findViewById(R.id.rl_chat_emotion_my)
    private var mOtherEmotionLayout: View? = itemView.findViewById(R.id.rl_chat_emotion_other)

    override fun bindData(position: Int, data: ChatBean, isShowTime: Boolean) {

        // 涉及到两个layout的覆用
        mMyEmotionLayout?.visibility = View.GONE
        // Hiding both containers first means a recycled holder shows only the sender side picked
        // below.
        mOtherEmotionLayout?.visibility = View.GONE

        // loadTime
        if (isShowTime) {
            mTimeView?.visibility = View.VISIBLE
            mTimeView?.text = DateUtil.formatRelativeDate(data.msgTime)
        } else {
            mTimeView?.visibility = View.GONE
        }

        val avatarImgView: ImageView?
        val sentStateImg: View?
        val emotionImg: ImageView?

        if (data.isSelf()) {
            mMyEmotionLayout?.visibility = View.VISIBLE
            emotionImg = mMyEmotionLayout?.findViewById(R.id.img_chat_emotion_my)
            avatarImgView = mMyEmotionLayout?.findViewById(R.id.img_chat_emotion_avater_my)
            sentStateImg = mMyEmotionLayout?.findViewById(R.id.img_chat_sent_state)
            // Only FAILED sets a listener, so clearing it here stops a reused view from retrying
            // an earlier message; any status not in the switch leaves the indicator as the last
            // bind left it.
            sentStateImg?.setOnClickListener(null)

            // loadStateImg
            when (data.msgSentState) {
                Message.SentStatus.SENDING -> {
                    sentStateImg?.visibility = View.VISIBLE
                    sentStateImg?.setBackgroundResource(R.drawable.chat_loading)
                }
                Message.SentStatus.SENT -> sentStateImg?.visibility = View.GONE
                Message.SentStatus.FAILED -> {
                    sentStateImg?.visibility = View.VISIBLE
                    sentStateImg?.setBackgroundResource(R.drawable.icon_chat_sent_failed)
                    // The retry callback receives this row's ChatBean.
                    sentStateImg?.setOnClickListener(View.OnClickListener {
                        retry.onRetrySentFailed(data)
                    })
                }
            }

        } else {
            mOtherEmotionLayout?.visibility = View.VISIBLE
            emotionImg = mOtherEmotionLayout?.findViewById(R.id.img_chat_emotion_other)
            avatarImgView = mOtherEmotionLayout?.findViewById(R.id.img_chat_emotion_avater_other)
            // Profile navigation exists only for the other sender, keyed by fromUid.
            avatarImgView?.setOnClickListener {
                PersonalInfoActivity.start(itemView.context, data.fromUid)
            }
        }

        // loadEmotion
        val resId  = EmotionUtils.emotionResIds.get(data.msgContent)
        if (emotionImg != null) {
            emotionImg.setBackgroundResource(resId ?: 0)
        }

        // set avatar
        val imgUrl = RequestUrlUtil.getImageUrl(data.fromAvatar)
        // The avatar URL is built from fromAvatar by RequestUrlUtil and loaded only when the
        // chosen container had an avatar view.
        if (avatarImgView != null) {
            ImageUtil.loadImage(imgUrl, avatarImgView)
        }

    }


}
