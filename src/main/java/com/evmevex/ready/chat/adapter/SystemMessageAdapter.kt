/*
 * Binds system chat messages into a multi-type list, choosing a layout and a binder from each
 * item's type. Every binder sets the app icon as the avatar. It then decides whether to show a
 * time header by comparing this message with the previous one in the same list. Content, title and
 * link text are JSON objects keyed by language code, and the code is read once when the adapter is
 * built. Link-style items get a colored, underlined, italic tail and a click listener on cl_item,
 * while type-11 items pass their payload and extra to the callback as soon as they are bound.
 */
package com.evmevex.ready.chat.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.DateUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.chat.bean.SystemMessageBean

class SystemMessageAdapter(private val messages: List<SystemMessageBean>, private val callBack: OnMessageAdapterCallBack?) : BaseMultiItemQuickAdapter<SystemMessageBean, BaseViewHolder>(messages) {

    /**
     * Read once when the adapter is created; parseLocalText uses it as the key into each localized
     * JSON object.
     */
    private var languageCode = Ready.languageCode

    /**
     * Types 2, 3, 10 and 11 share the text layout; only type 1 uses the picture layout.
     */
    init {
        addItemType(3, R.layout.system_message_item_text)
        addItemType(2, R.layout.system_message_item_text)
        addItemType(1, R.layout.system_message_item_pic)
        addItemType(10, R.layout.system_message_item_text)
        addItemType(11, R.layout.system_message_item_text)
    }

    override fun convert(helper: BaseViewHolder, item: SystemMessageBean) {
        dispatchItem(helper, item)
    }

    /**
     * Any itemType other than these five matches no branch, so nothing is bound for it.
     */
    protected fun dispatchItem(helper: BaseViewHolder, item: SystemMessageBean) {
        when (item.itemType) {
            1 -> this.convertPicture(helper, item)
            2 -> this.convertLinkText(helper, item)
            3 -> this.convertPlainText(helper, item)
            10 -> this.convertClickHereText(helper, item)
            11 -> this.convertActionText(helper, item)
        }
    }

    private fun convertActionText(holder: BaseViewHolder, bean: SystemMessageBean) {
        this.loadAvatar(holder)
        this.bindTime(holder, bean)
        holder.setText(R.id.text_chat_text_content, parseLocalText(bean.content))
        // The callback fires during binding, so it runs again each time this row is rebound. It
        // needs actionType 1 and a non-null payload and extra, and receives both as strings.
        if (bean.payload != null && bean.extra != null) {
            if (bean.actionType == 1) {

                if (callBack != null) {
                    callBack.onAction(bean.payload.toString(), bean.extra.toString())
                }
            }
        }
    }

    private fun convertClickHereText(holder: BaseViewHolder, bean: SystemMessageBean) {
        this.loadAvatar(holder)
        this.bindTime(holder, bean)
        // The link part is the literal "Click Here", which is not passed through parseLocalText,
        // so it is not localized.
        holder.setText(R.id.text_chat_text_content, buildLinkText(parseLocalText(bean.content), "Click Here"))
                .addOnClickListener(R.id.cl_item)
    }

    private fun convertPicture(holder: BaseViewHolder, bean: SystemMessageBean) {
        this.loadAvatar(holder)
        this.bindTime(holder, bean)
        val picImg = holder.getView<ImageView>(R.id.img_system_message_content)
        // The payload is turned into a resource URL for the picture; the load is tied to the
        // application context, not to this view's lifecycle.
        Glide.with(Ready.getApplication()!!).load(RequestUrlUtil.getSystemResourceUrl(bean.payload)).into(picImg)
        holder.setText(R.id.tv_system_message_title, this.parseLocalText(bean.title))
                .setText(R.id.text_chat_text_content, this.parseLocalText(bean.content))
                .addOnClickListener(R.id.cl_item)
    }

    private fun convertPlainText(holder: BaseViewHolder, bean: SystemMessageBean) {
        this.loadAvatar(holder)
        this.bindTime(holder, bean)
        holder.setText(R.id.text_chat_text_content, this.parseLocalText(bean.content))
    }

    private fun convertLinkText(holder: BaseViewHolder, bean: SystemMessageBean) {
        this.loadAvatar(holder)
        this.bindTime(holder, bean)
        val normalText = this.parseLocalText(bean.content)
        val linkText = bean.linkContent
        // linkContent is a localized JSON object like content; if either fails to parse, that part
        // becomes empty.
        holder.setText(R.id.text_chat_text_content, this.buildLinkText(normalText, this.parseLocalText(linkText)))
                .addOnClickListener(R.id.cl_item)
    }

    private fun bindTime(holder: BaseViewHolder, bean: SystemMessageBean) {
        var showTime: Boolean

        // Indexes into the messages list with the view position, so both must refer to the same
        // list; position 0 always shows the time.
        val itemPosition = holder.layoutPosition
        if (itemPosition == 0) {
            showTime = true
        } else {
            val lastMsg = messages[itemPosition - 1]
            val lastMsgTime = lastMsg.time
            val distanceTime = bean.time - lastMsgTime
            // Shown only when more than five minutes (300,000 ms) passed since the previous
            // message: previous at 1,000,000 and this at 1,300,001 shows it, while exactly 300,000
            // apart does not.
            showTime = distanceTime > 60000 * 5
        }
        holder.setVisible(R.id.fl_time, showTime)
        if (showTime) {
            holder.setText(R.id.chatting_time_tv, DateUtil.formatRelativeDate(bean.time))
        }
    }

    private fun loadAvatar(holder: BaseViewHolder) {
        val avatar = holder.getView<ImageView>(R.id.iv_avater)
        ImageUtil.displayResource(R.mipmap.app_icon, avatar)
    }

    /**
     * Styling covers only the appended part: with normalText "Hi " (length 3) and linkText "Click
     * Here", the spans run from 3 to 13. No ClickableSpan is set; taps go through the cl_item
     * listener.
     */
    private fun buildLinkText(normalText: String, linkText: String): SpannableString {
        val spannableString = SpannableString(normalText + linkText)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#4A90E2"))
        val underlineSpan = UnderlineSpan()
        val styleSpan = StyleSpan(Typeface.ITALIC)
        spannableString.setSpan(colorSpan, normalText.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(underlineSpan, normalText.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(styleSpan, normalText.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * For input {"en":"Hello"} with languageCode "en" this returns "Hello"; a missing key, a JSON
     * null or a parse failure all yield an empty string.
     */
    private fun parseLocalText(input: String): String {
        try {
            val localMap = JSON.parseObject(input)
            if (localMap != null) {
                return localMap.getString(languageCode) ?: ""
            }
        } catch (t: Exception) {
        }
        return ""
    }

    /**
     * Implemented by the host to handle type-11 messages; action receives the payload and extra
     * receives the extra, each as a string.
     */
    interface OnMessageAdapterCallBack {
        fun onAction(action: String, extra: String)
    }
}
