/*
 * Binds one conversation into a list row and wires its taps. bindData takes the name and avatar
 * from the cached user profile; without one it shows the raw target id and queries the profile,
 * then asks the list through OnRefreshItem to rebind this position. summary reduces the latest
 * message to one line of text, chosen by the message's class. A long press deletes the
 * conversation through the app's service and announces it with a local broadcast.
 */
package com.evmevex.ready.message.holder

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheUser
import com.evmevex.ready.base.requets.RequestQueryUser
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.chat.MessageSystem
import com.evmevex.ready.chat.SystemMessageActivity
import com.evmevex.ready.jsonbean.UserProfile
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

/**
 * One conversation row: avatar and name (system conversations show the app's), a summary of the
 * latest message, its time and the unread count. A tap opens the chat or the system mails; a long
 * press removes the conversation.
 */
class FragNewsHolderMessage(view: View, private val refresh: BaseViewHolder.OnRefreshItem) : BaseViewHolder<Conversation>(view) {
    private val avatarView = view.findViewById<ImageView>(R.id.iv_news_avatar)
    private val nameView = view.findViewById<TextView>(R.id.tv_news_name)
    private val contentView = view.findViewById<TextView>(R.id.tv_news_content)
    private val timeView = view.findViewById<TextView>(R.id.tv_news_time)
    private val unreadView = view.findViewById<TextView>(R.id.tv_news_unread)

    override fun bindData(position: Int, t: Conversation, showTime: Boolean) {
        val targetId = t.targetId
        // SYSTEM conversations take the app icon and name and open the mail screen on tap; every
        // other type is treated as a user chat, with targetId as the user id.
        val system = t.conversationType == Conversation.ConversationType.SYSTEM
        if (system) {
            ImageUtil.displayResource(R.mipmap.app_icon, avatarView)
            nameView.text = Ready.getLocalizedString(R.string.app_name)
        } else {
            val user = CacheUser.findUser(targetId)
            if (user != null) {
                ImageUtil.displayCirclePlaceholder(RequestUrlUtil.getImageUrl(user.headPic), avatarView)
                nameView.text = user.nickName
            } else {
                // Until the profile arrives the row shows the id itself, and on failure it stays
                // that way; each bind of an uncached user starts a new query.
                nameView.text = targetId
                // The profile is cached once onSuccess returns, before the row is bound again.
                RequestQueryUser(targetId, object : RequestQueryUser.OnQueryResult {
                    override fun onSuccess(user: UserProfile) = refresh.onItemRefresh(position)
                    override fun onFailure() {}
                })
            }
        }
        contentView.text = summary(t.latestMessage)
        timeView.text = DateUtil.formatRelativeDate(t.sentTime)
        // A count of 0 hides the badge, though its text is still set to "0".
        unreadView.visibility = if (t.unreadMessageCount > 0) View.VISIBLE else View.GONE
        unreadView.text = t.unreadMessageCount.toString()
        // The listeners are set again on every bind, replacing those of whatever conversation this
        // reused row showed before.
        itemView.setOnClickListener {
            // The top activity of the app's stack starts the next screen; it is read at tap time,
            // not at bind time.
            val activity = Ready.instance?.activityStack?.currentActivity?.get()
            if (system) SystemMessageActivity.start(activity, targetId) else ChatActivity.startChat(targetId, activity)
        }
        itemView.setOnLongClickListener {
            Ready.instance?.rongCloudService?.removeConversation2(targetId, t.conversationType)
            LocalBroadcastManager.getInstance(itemView.context).sendBroadcast(Intent("action_delete_conversation"))
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    private fun summary(content: MessageContent?): String? = when (content) {
        is MessageFriendChat -> when (content.messageType) {
            // Plain text shows as it is; types 2 to 5 show a fixed localized label instead of
            // their payload, and any other type shows an empty line.
            1 -> content.message
            2 -> Ready.getLocalizedString(R.string.MessageList_Expression)
            3 -> Ready.getLocalizedString(R.string.MessageList_Voice)
            4 -> Ready.getLocalizedString(R.string.MessageList_Picture)
            5 -> Ready.getLocalizedString(R.string.MessageList_Animation)
            else -> ""
        }
        is MessageGameInvite -> Ready.getLocalizedString(R.string.MessageList_Invite) + content.gameName
        // Mail text is JSON keyed by language code.
        is MessageSystem -> try {
            // For example content {"en":"Hi"} with language code en gives Hi; a missing key gives
            // null, and malformed JSON falls to the empty string below.
            JSON.parseObject(content.content)?.getString(Ready.languageCode)
        } catch (e: Exception) {
            ""
        }
        else -> ""
    }
}
