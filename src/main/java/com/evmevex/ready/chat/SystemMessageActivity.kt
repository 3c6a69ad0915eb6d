/*
 * Lists one system conversation's mails and keeps the list current while the screen is open.
 * onCreate records the conversation id in a companion field, binds the adapter to mails and
 * registers for dispatched messages. It then loads history, appends it oldest first, scrolls to
 * the end and clears the unread status. Later messages for the same conversation are appended one
 * at a time. Child taps open links, adapter actions open the reward dialog, and onDestroy undoes
 * the registration and the shared id.
 */
package com.evmevex.ready.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.chat.adapter.SystemMessageAdapter
import com.evmevex.ready.chat.bean.SystemMessageBean
import com.evmevex.ready.web.WebviewActivity
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * The mails of one system conversation (extra "userId"), oldest first; mails arriving while it is
 * open are appended. A mail with a link opens it on tap. A reward mail (template 11, img the reward
 * type and link the amount) shows the reward dialog while it is new.
 */
class SystemMessageActivity : BaseActivity(), RongMessagedispatcher.OnRecevieRongMessage,
        BaseQuickAdapter.OnItemChildClickListener, SystemMessageAdapter.OnMessageAdapterCallBack {

    private val mails = ArrayList<SystemMessageBean>()
    private var adapter: SystemMessageAdapter? = null
    private var rewardDialog: SystemAwardPoolDialog? = null

    companion object {
        /**
         * Shared by all instances: the latest created screen sets it, and a destroyed one sets it
         * back to null.
         */
        private var currentUserId: String? = null

        /** The system conversation on screen, null when none is. */
        fun getUserId(): String? = currentUserId

        fun start(activity: Activity?, userId: String?) {
            // A null activity makes start return without starting anything.
            val intent = Intent(activity ?: return, SystemMessageActivity::class.java)
            intent.putExtra("userId", userId)
            activity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_message)
        currentUserId = intent.getStringExtra("userId")
        adapter = SystemMessageAdapter(mails, this)
        adapter?.onItemChildClickListener = this
        val list = findViewById<RecyclerView>(R.id.rv_system_message)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        Ready.instance?.rongMessageDispatcher?.registerListener("READY:SystemInMail", this)
        val client = RongIMClient.getInstance()
        client.getHistoryMessages(Conversation.ConversationType.SYSTEM, currentUserId, -1, 100,
                object : RongIMClient.ResultCallback<List<Message>>() {
                    override fun onSuccess(messages: List<Message>?) {
                        // History comes newest first.
                        messages?.asReversed()?.forEach { addMail(it, !it.receivedStatus.isRead) }
                        adapter?.notifyDataSetChanged()
                        list.scrollToPosition(mails.size - 1)
                        // Unread status is cleared only after the history has been added, so each
                        // mail's new flag still reflects whether it was read before this screen
                        // opened.
                        client.clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, currentUserId,
                                object : RongIMClient.ResultCallback<Boolean>() {
                                    override fun onSuccess(result: Boolean?) {}
                                    override fun onError(code: RongIMClient.ErrorCode?) {}
                                })
                    }

                    override fun onError(code: RongIMClient.ErrorCode?) {}
                })
    }

    private fun addMail(message: Message, isNew: Boolean) {
        // Messages whose content is not a MessageSystem are dropped and add no row.
        val mail = message.content as? MessageSystem ?: return
        val bean = SystemMessageBean()
        // The first matching rule picks the row type. Template 11 is a reward row whatever else it
        // holds; otherwise an image gives 1, no link gives 3, a link without link text gives 10,
        // and a link with text gives 2. E.g., template 5 with no img, a link and empty linkContent
        // gives 10.
        bean.itemType = when {
            mail.template == 11 -> 11
            !TextUtils.isEmpty(mail.img) -> 1
            TextUtils.isEmpty(mail.link) -> 3
            TextUtils.isEmpty(mail.linkContent) -> 10
            else -> 2
        }
        bean.title = mail.title
        bean.content = mail.content
        bean.linkContent = mail.linkContent
        bean.payload = mail.img
        bean.extra = mail.link
        // actionType 1 marks a new mail: history mails count as new when unread, live ones always
        // do.
        bean.actionType = if (isNew) 1 else 0
        bean.time = message.sentTime
        mails.add(bean)
    }

    override fun onReceiveMessage(message: Message) {
        // Messages for other conversations are ignored; a matching one becomes the last row and is
        // scrolled into view.
        if (message.targetId != currentUserId) return
        addMail(message, true)
        adapter?.notifyItemInserted(mails.size - 1)
        findViewById<RecyclerView>(R.id.rv_system_message).scrollToPosition(mails.size - 1)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the link stored in extra is opened; an empty one does nothing.
        val link = mails[position].extra
        if (TextUtils.isEmpty(link)) return
        val intent = Intent(this, WebviewActivity::class.java)
        intent.putExtra("extra_url", link)
        startActivity(intent)
    }

    override fun onAction(action: String, extra: String) {
        // While a reward dialog is showing, further actions are ignored, so at most one is open at
        // a time.
        if (rewardDialog?.isShowing == true) return
        rewardDialog = SystemAwardPoolDialog(this, action, extra)
        rewardDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        currentUserId = null
        rewardDialog?.dismiss()
        // Uses the same key as onCreate, so the dispatcher stops passing messages to this finished
        // screen.
        Ready.instance?.rongMessageDispatcher?.unregisterListener("READY:SystemInMail", this)
    }
}
