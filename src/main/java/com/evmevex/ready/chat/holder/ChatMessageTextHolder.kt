/*
 * Binds one text chat message into a row that holds both an own-message layout and an other-user
 * layout, showing only the one matching isSelf. The time header follows the caller's showTime
 * flag. Own messages show a sending or failed indicator, and tapping the failed one hands the bean
 * to the retry callback. Tapping another user's avatar opens their profile. Both sides load the
 * avatar from fromAvatar and show msgContent.
 */
package com.evmevex.ready.chat.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.personal.ui.PersonalInfoActivity
import io.rong.imlib.model.Message

class ChatMessageTextHolder constructor(itemView: View, val retryCallback: BaseViewHolder.OnRetrySentFailed) : BaseViewHolder<ChatBean>(itemView) {

    /**
     * Views are looked up once per holder and reused across binds as the row is recycled.
     */
    private var timeView: TextView? = itemView.findViewById(R.id.text_chat_item_time)
    private var myLayout: View? = itemView.findViewById(R.id.rl_chat_text_my)
    private var otherLayout: View? = itemView.findViewById(R.id.rl_chat_text_other)
    /**
     * Assigned only for own messages, and it keeps the last view found between binds.
     */
    private var sentStateView: View? = null

    override fun bindData(position: Int, t: ChatBean, showTime: Boolean) {

        // Both sides are hidden first so a recycled row never shows the side left over from its
        // previous message.
        myLayout?.setVisibility(View.GONE)
        otherLayout?.setVisibility(View.GONE)

        if (showTime) {
            timeView?.setVisibility(View.VISIBLE)
            timeView?.setText(DateUtil.formatRelativeDate(t.msgTime))
        } else {
            timeView?.setVisibility(View.GONE)
        }

        var avatarView: ImageView? = null
        var messageContentView: TextView? = null

        if (t.isSelf) {
            myLayout?.setVisibility(View.VISIBLE)
            // Layout params are reset on every bind to full width and wrapped height, which
            // assumes the parent is a LinearLayout.
            myLayout?.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

            messageContentView = myLayout?.findViewById<TextView>(R.id.text_chat_text_content_my)
            avatarView = myLayout?.findViewById(R.id.img_chat_text_avater_my)
            sentStateView = myLayout?.findViewById(R.id.img_chat_sent_state)

            // Any other status leaves the indicator as the previous bind left it.
            when (t.msgSentState) {
                Message.SentStatus.SENDING -> {
                    sentStateView?.setVisibility(View.VISIBLE)
                    sentStateView?.setBackgroundResource(R.drawable.chat_loading)
                }

                Message.SentStatus.SENT -> {
                    sentStateView?.setVisibility(View.GONE)
                }

                Message.SentStatus.FAILED -> {
                    sentStateView?.setVisibility(View.VISIBLE)
                    sentStateView?.setBackgroundResource(R.drawable.icon_chat_sent_failed)
                    // The listener passes the whole bean so the callback can resend this message.
                    sentStateView?.setOnClickListener(View.OnClickListener { retryCallback.onRetrySentFailed(t) })
                }
            }

        } else {
            otherLayout?.setVisibility(View.VISIBLE)
            otherLayout?.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

            messageContentView = otherLayout?.findViewById(R.id.text_chat_text_content_other)
            avatarView = otherLayout?.findViewById(R.id.img_chat_text_avater_other)
            // Opens the profile of the message's sender, identified by fromUid.
            avatarView?.setOnClickListener {
                val ctx = itemView.context
                PersonalInfoActivity.start(ctx, t.fromUid)
            }

        }

        // 设置显示消息内容
        messageContentView?.setText(t.msgContent)

        // fromAvatar is turned into a full URL before loading; avatarView is null when the chosen
        // layout lacks that id.
        val avatarUrl = RequestUrlUtil.getImageUrl(t.fromAvatar)
        if (avatarView != null) {
            ImageUtil.loadImage(avatarUrl, avatarView)
        }
    }
}
