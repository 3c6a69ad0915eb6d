/*
 * Keeps a conversation list in step with incoming messages by subscribing to the app-wide message
 * dispatcher for four message type keys and reloading the list whenever one arrives. If
 * Ready.instance or its dispatcher is null, nothing is registered. Call unregisterListeners on the
 * same instance to remove the four registrations made at construction.
 */
package com.evmevex.ready.home.service

import com.evmevex.ready.Ready
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.home.viewmodel.ModelConversationList

import io.rong.imlib.model.Message

class MainRongMessageReceiver(private val conversationList: ModelConversationList?) :
    RongMessagedispatcher.OnRecevieRongMessage {

    init {
        Ready.instance?.rongMessageDispatcher?.registerListener("READY:GameInvite", this)
        Ready.instance?.rongMessageDispatcher?.registerListener("READY:FriendCustomMessage", this)
        Ready.instance?.rongMessageDispatcher?.registerListener("READY:FriendAgree", this)
        Ready.instance?.rongMessageDispatcher?.registerListener("READY:SystemInMail", this)
        // Loads once up front so the list is filled before any message arrives. A null
        // conversationList makes every load a no-op.
        conversationList?.loadConversations()
    }

    /**
     * The message content is ignored, and any registered type triggers a full reload.
     */
    override fun onReceiveMessage(msg: Message) {
        conversationList?.loadConversations()
    }

    /**
     * The keys must match those registered in init exactly, or that registration stays in place.
     */
    fun unregisterListeners() {
        Ready.instance?.rongMessageDispatcher?.unregisterListener("READY:GameInvite", this)
        Ready.instance?.rongMessageDispatcher?.unregisterListener("READY:FriendCustomMessage", this)
        Ready.instance?.rongMessageDispatcher?.unregisterListener("READY:FriendAgree", this)
        Ready.instance?.rongMessageDispatcher?.unregisterListener("READY:SystemInMail", this)
    }
}
