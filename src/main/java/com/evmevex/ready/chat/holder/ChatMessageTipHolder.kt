/*
 * Binds system tip rows in a chat: an optional time header, then one of two tip texts chosen by
 * msgType. Type 10 shows the fixed tip view. Types 11 and 12 show the other view with a clickable,
 * colored phrase, which either asks to re-add a deleted friend or accepts a friend request. The
 * clickable phrase is found by searching for a shorter localized string inside the full one, and
 * the view's text is left unchanged if it is not found.
 */
package com.evmevex.ready.chat.holder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseViewHolder
import com.evmevex.ready.base.requets.RequestFriendAccept
import com.evmevex.ready.base.requets.RequestFriendAdd
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.jsonbean.ChatBean

class ChatMessageTipHolder constructor(itemView: View) : BaseViewHolder<ChatBean>(itemView) {

    override fun bindData(position: Int, t: ChatBean, showTime: Boolean) {

        val timeView = itemView.findViewById<TextView>(R.id.text_chat_item_time)
        if (showTime) {
            timeView?.setVisibility(View.VISIBLE)
            timeView?.setText(DateUtil.formatRelativeDate(t.msgTime))
        } else {
            timeView?.setVisibility(View.GONE)
        }

        val tipView = itemView.findViewById<TextView>(R.id.text_chat_tips)
        val noFriendTipView = itemView.findViewById<TextView>(R.id.text_chat_no_friend_tips)

        // Both views are hidden before the switch, so any msgType other than 10, 11 or 12 shows
        // only the time header.
        tipView.setVisibility(View.GONE)
        noFriendTipView.setVisibility(View.GONE)

        when (t.msgType) {
            10 -> tipView.setVisibility(View.VISIBLE)
            11 -> {
                noFriendTipView.setVisibility(View.VISIBLE)
                setDeletedSpan(noFriendTipView, t.toUid)
            }
            12 -> {
                noFriendTipView.setVisibility(View.VISIBLE)
                setAgreeSpan(noFriendTipView, t.toUid)
            }
        }
    }

    private fun setAgreeSpan(textView: TextView?, toUid: String) {
        // Both strings are required, and a null resource throws here. The contained phrase must
        // appear verbatim in the full text, which ties the two translations together.
        val agreeToAddContained = Ready.getStringRes(R.string.ChatPage_AgreeToAddContained)!!
        val agreeToAdd = Ready.getStringRes(R.string.ChatPage_AgreeToAdd)!!

        // For a full text with the phrase at index 4 and a phrase length of 5, the span runs from
        // 4 to 9; -1 means not found, and the method returns before setting any text.
        val startPosition = agreeToAdd.indexOf(agreeToAddContained)
        if (startPosition < 0) {
            return
        }

        // 同意添加变色
        val spannableString = SpannableString(agreeToAdd)
        val agreeToAddClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Constructs a RequestFriendAccept for toUid, with a null second argument, when
                // the phrase is tapped.
                RequestFriendAccept(toUid, null)
            }
        }
        // The click span and the color span share one range, so the colored text is exactly the
        // tappable part.
        spannableString.setSpan(agreeToAddClickable, startPosition, startPosition + agreeToAddContained.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val agreeToAddForegroundColor = ForegroundColorSpan(Color.parseColor("#f8c22d"))
        spannableString.setSpan(agreeToAddForegroundColor, startPosition, startPosition + agreeToAddContained.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpan.
        textView?.setMovementMethod(LinkMovementMethod.getInstance())
        textView?.setText(spannableString)

    }

    private fun setDeletedSpan(textView: TextView?, toUid: String?) {
        val deleteString = Ready.getStringRes(R.string.ChatPage_FriendsDeletedTipsContained)!!
        val deleteTips = Ready.getStringRes(R.string.ChatPage_FriendsDeletedTips)!!

        // Same search as in setAgreeSpan; when the phrase is missing, the view keeps the text from
        // its layout.
        val startPosition = deleteTips.indexOf(deleteString)
        if (startPosition < 0) {
            return
        }

        val spannableString = SpannableString(deleteTips)
        val addClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                sendVerificationRequest(toUid)
            }
        }
        spannableString.setSpan(addClick, startPosition, startPosition + deleteString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val addForegroundColor = ForegroundColorSpan(Color.parseColor("#f8c22d"))
        spannableString.setSpan(addForegroundColor, startPosition, startPosition + deleteString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView?.setMovementMethod(LinkMovementMethod.getInstance())
        textView?.setText(spannableString)

    }

    /**
     * The request targets ChatActivity.getUserId(), not the toUid argument. The greeting is formatted
     * with the current user's nickname, and a null nickname prints as "null".
     */
    private fun sendVerificationRequest(toUid: String?) {
        // Throws if ChatActivity has no user id.
        val targetUid = ChatActivity.getUserId()!!
        val greeting = Ready.getStringRes(R.string.ProfilePage_VerificationInfo)!!
        val defaultGreeting = String.format(greeting, Ready.getReady()?.user?.nickName)

        // No request is sent when the relation is 2, but the waiting toast is shown either way.
        if (ChatActivity.getRelation() != 2) {
            RequestFriendAdd(targetUid, defaultGreeting, null)
        }
        ToastUtil.showToast(R.string.ChatPage_WaitForTheVerification)
    }
}
