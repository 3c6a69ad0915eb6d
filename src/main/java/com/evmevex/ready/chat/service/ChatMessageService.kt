/*
 * Drives one chat screen's message list. It loads stored history from the Rong IM client into an
 * ImChatAdapter2, listens for eight custom message types through the app's dispatcher, and sends
 * text, typed, emoji, voice and game-invite messages. Each outgoing message is first inserted
 * locally to get a message id, then appended to the adapter, then sent over HTTP, and the HTTP
 * result sets the bean's sent state. Adapter positions of game invites and of unsent messages are
 * kept in maps, so prepending history and removing beans must shift them. The friend profile set
 * by loadFriendProfile decides whether sending is allowed, and unregisterMessageListeners undoes
 * the registrations made at construction.
 */
package com.evmevex.ready.chat.service

import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.dbUtils.IMChatStateDBUtils
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestFriendChat
import com.evmevex.ready.base.requets.RequestGameInvite
import com.evmevex.ready.base.requets.RequestGameJoinRoom
import com.evmevex.ready.base.requets.RequestQueryUser
import com.evmevex.ready.base.RongMessagedispatcher
import com.evmevex.ready.base.utils.Logger
import com.evmevex.ready.base.utils.TempConversationUtil
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.chat.ChatActivity
import com.evmevex.ready.chat.adapter.ImChatAdapter2
import com.evmevex.ready.chat.utils.Base64ToFile
import com.evmevex.ready.game.GameActivity
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameInviteResult
import com.evmevex.ready.jsonbean.IMChatState
import com.evmevex.ready.jsonbean.UserProfile
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInviteReject
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageRobotInvite
import com.evmevex.ready.rongcloud.messages.receive.game.MessageGameInviteAccept
import com.evmevex.ready.rongcloud.messages.receive.group.MessageGroupJoin
import com.evmevex.ready.rongcloud.messages.send.MessageSwicthGame

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * Construction registers this object with the dispatcher and starts the first history load at
 * once. The listView must already hold an ImChatAdapter2, because the cast in init throws
 * otherwise.
 */
class ChatMessageService(val listView: RecyclerView, val callBack: OnInitFriendData,val dismissSwipe:OnDismissSwipe) : RongMessagedispatcher.OnRecevieRongMessage{
    /**
     * Receives the content and sender side of beans with msgType 5, both when they are appended
     * live and when the newest stored message is one that has not been read.
     */
    private var emotionCallback: OnReciveGameEmotion? = null
    interface OnReciveGameEmotion{
        fun onGameEmotion(msgConent:String,isSelf:Boolean)
    }
    interface OnInitFriendData{
        fun onUserProfileLoaded(profile: UserProfile)
        fun onProfileLoadFailed()
    }
    interface OnDismissSwipe{
        fun dismiss()
    }
    /**
     * Profile of the chat partner, whose relation field decides canSendMessage. While it is null,
     * sending is always allowed.
     */
    private var userProfile :UserProfile? = null
    /**
     * Makes sendAutoTip add its tip bean at most once for each service instance.
     */
    private var autoTipSent: Boolean = false
    /**
     * Game invites this user sent, keyed by group id, with toUid set on each.
     * handleGameInviteAccept and handleGroupJoin match the replying user against that toUid and
     * remove the entry once the game starts.
     */
    val pendingGameInvites = HashMap<String, ChatBean>()
    /**
     * Maps a game group id to the adapter position of its invite bean, so that reject, accept,
     * join and state updates can redraw that row. Positions stay valid only because
     * loadOlderMessages and shiftPositionsAfterRemoval adjust them.
     */
    val groupPositions = HashMap<String, Int>()
    /**
     * Maps a locally inserted message id to the adapter position of its bean while the HTTP send
     * is pending. updateChatBeanSendState removes the entry after the first result.
     */
    val messagePositions=HashMap<Int,Int>()
    /**
     * Paging cursor for loadHistory. It is -1 before any load, the same value loadRecentMessages
     * passes, and after each non-empty batch it holds the id of that batch's oldest message.
     */
    private var oldestMessageId = -1
    var chatAdapter: ImChatAdapter2? = null
        private set
    private var chatStateDb: IMChatStateDBUtils? = null
    /**
     * Expiry moment in epoch milliseconds for a temporary conversation, or null when there is
     * none. A null value never blocks sending.
     */
    private var tempConversationExpiredTime: Long? = null

    init {
        // These eight object names must match the list in unregisterMessageListeners exactly.
        // Otherwise the dispatcher keeps calling this instance after the screen is gone.
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:GameInvite", this)
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:FriendCustomMessage", this)
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:GroupJoin", this)
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:GameInviteReject", this)
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:FriendAgree", this)
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:GameInviteAccept", this)
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:FriendRemove", this)
        Ready.instance()?.rongMessageDispatcher?.registerListener("READY:RobotGameInvite", this)
        // The adapter is taken before the history load starts, because the load callback writes
        // into it.
        chatAdapter= listView.adapter as ImChatAdapter2
        loadRecentMessages()
        chatStateDb = IMChatStateDBUtils(listView.context)
        val chatId = ChatActivity.chatId()
        tempConversationExpiredTime = TempConversationUtil.getExpiredTime(chatId)
        Logger.info("TempConversation tempConversationExpiredTime = $tempConversationExpiredTime ")
    }

    /**
     * Returns true only when an expiry is set and the current time is past it. The toast it shows
     * is a side effect, so callers show it just by asking.
     */
    private fun isTempConversationExpired(): Boolean {
        val expired = tempConversationExpiredTime
        if (expired != null) {
            val now = System.currentTimeMillis()
            if (now > expired) {
                ToastUtil.showToast(R.string.GameOverDialog_AddFried)
                return true
            }
        }
        return false
    }

    /**
     * Forgets the expiry both in memory and in TempConversationUtil, so later checks and later
     * screens no longer block this conversation.
     */
    private fun clearTempConversationTime() {
        tempConversationExpiredTime = null
        val chatId = ChatActivity.chatId()
        TempConversationUtil.deleteTempConversation(chatId)
    }

    /**
     * Relation 1 is allowed until the temporary expiry passes, and 2 is always allowed. Relation
     * 21 shows the deleted toast and also inserts a local removal notice into the list. Relation
     * 20 only shows the toast. Any other value, or a missing profile, allows sending.
     */
    private fun canSendMessage(): Boolean {
        val profile = userProfile ?: return true
        when (profile.relation) {
            1 -> return !isTempConversationExpired()
            2 -> return true
            21 -> {
                ToastUtil.showToast(R.string.ChatPage_FriendsDeletedTips)
                sendFriendRemovedNotice()
                return false
            }
            20 -> {
                ToastUtil.showToast(R.string.ChatPage_FriendsDeletedTips)
                return false
            }
        }
        return true
    }

    /**
     * Besides dropping the eight listeners, this sets state 5 on every invite still waiting for an
     * answer. The beans are changed in place, but no adapter row is redrawn here.
     */
    fun unregisterMessageListeners() {
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:GameInvite", this)
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:FriendCustomMessage", this)
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:GroupJoin", this)
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:GameInviteReject", this)
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:FriendAgree", this)
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:GameInviteAccept", this)
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:FriendRemove", this)
        Ready.instance()?.rongMessageDispatcher?.unregisterListener("READY:RobotGameInvite", this)
        if (pendingGameInvites.size>0){
            for ((k,data) in pendingGameInvites){
                data.gameMsgState.state=5
            }
        }
    }

    /**
     * Loads the first page using cursor -1 and marks the conversation unread count as cleared. It
     * replaces the adapter contents and scrolls to the end. An empty or null result leaves the
     * adapter untouched.
     */
    private fun loadRecentMessages() {
        val id = ChatActivity.chatId()!!
        Ready.instance()?.rongCloudService?.loadHistory(id, -1, object : RongIMClient.ResultCallback<MutableList<Message>>() {
            override fun onSuccess(msgList: MutableList<Message>?) {
                Ready.instance()?.rongCloudService?.clearUnread(ChatActivity.chatId())
                val chatBeans = buildChatBeans(msgList)
                if (chatBeans != null) {
                    chatAdapter?.setMessages(chatBeans)
                    if (chatAdapter!!.itemCount > 0) {
                        listView.smoothScrollToPosition(chatAdapter!!.itemCount - 1)
                        val last = chatBeans[chatBeans.size - 1]
                        // The code treats the history list as newest first. buildChatBeans
                        // reverses it, so msgList[0] is the message placed last in the list.
                        val lastMessage= msgList?.get(0)
                        if (last.msgType==5){
                            if (!lastMessage?.receivedStatus?.isRead!!) {
                                // An unread newest message of type 5 replays its emotion after a
                                // 500 ms delay, giving the scroll time to run first. A message
                                // that is already read is not replayed.
                                listView.postDelayed(object :Runnable{
                                    override fun run() {
                                        emotionCallback?.onGameEmotion(last.msgContent,last.isSelf)
                                    }

                                }, 500)
                            }
                        }

                    }
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
    }

    /**
     * Loads the page before oldestMessageId. The swipe indicator is dismissed on success and on
     * error alike.
     */
    fun loadOlderMessages() {
        val id = ChatActivity.chatId()!!
        Ready.instance()?.rongCloudService?.loadHistory(id, oldestMessageId, object : RongIMClient.ResultCallback<MutableList<Message>>() {
            override fun onSuccess(msgList: MutableList<Message>?) {
                dismissSwipe.dismiss();
                // An empty list means there is nothing older, so this shows a toast and stops. A
                // null list falls through and buildChatBeans returns null, so nothing changes.
                if (msgList!=null&&msgList.isEmpty()){
                    ToastUtil.showToast(R.string.AllPage_AllContentsLoaded)
                    return;
                }
                // The map is copied before buildChatBeans writes the new batch's invite positions.
                // Only entries that existed before are then shifted.
                val previousGroups = HashMap(groupPositions)
                val chatBeans = buildChatBeans(msgList)
                if (chatBeans != null) {
                    chatAdapter?.prependMessages(chatBeans)
                    // The new batch is placed in front, so older positions move down by the batch
                    // size. For example, an invite at 3 goes to 13 after 10 beans are prepended.
                    // Pending send positions move the same way.
                    for ((k, v) in previousGroups) groupPositions[k] = v + chatBeans.size
                    for (entry in messagePositions.entries) entry.setValue(entry.value + chatBeans.size)
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                dismissSwipe.dismiss();
            }

        })
    }

    /**
     * Turns a newest-first message list into oldest-first beans and updates the paging cursor. It
     * returns null for a null or empty list. Messages with null content, and any object name other
     * than the three handled here, produce no bean.
     */
    private fun buildChatBeans(list: MutableList<Message>?): MutableList<ChatBean>? {
        if (list == null || list.isEmpty()) {
            return null
        }
        oldestMessageId = list[list.size - 1].messageId
        var index = list.size - 1
        val chatBeans = mutableListOf<ChatBean>()
        while (index >= 0) {
            val message = list[index]
            val objectName = message.objectName
            if (message.content == null) {
                index--
                continue
            }
            if (objectName != null) {
                when (objectName) {
                    "READY:FriendCustomMessage" -> {
                        // The first time a chat message id is seen, an IMChatState row is stored
                        // for it with readState set to isSelf, so the user's own messages start as
                        // read.
                        val chatBean = ChatBean.onRecChatMessage(message)
                        if (chatBean != null) {
                            chatBeans.add(chatBean)
                            val msgId = chatBean.msgId
                            val chatState = chatStateDb?.findById(msgId)
                            if (chatState == null) {
                                val state = IMChatState()
                                state.messageId = msgId.toLong()
                                state.readState = chatBean.isSelf
                                chatStateDb?.insert(state)
                            }
                        }
                    }
                    "READY:GameInvite" -> if (message.content != null) {
                        val content = message.content as MessageGameInvite
                        val chatBean = ChatBean.onRecGameInvite(message, false)
                        chatBeans.add(chatBean)
                        // The position is the index inside this batch. It equals the adapter
                        // position because the batch always goes at the front, through setMessages
                        // or prependMessages.
                        groupPositions[content.groupId] = chatBeans.size - 1
                    }
                    "READY:RobotGameInvite" -> if (message.content != null) {
                        val content = message.content as MessageRobotInvite
                        val chatBean = ChatBean.onRecGameInvite(message, false)
                        chatBeans.add(chatBean)
                        groupPositions[content.groupId] = chatBeans.size - 1
                    }
                }
            }
            index--
        }
        return chatBeans
    }

    /**
     * Messages are routed by object name. All types except GroupJoin are ignored unless they
     * belong to the open chat. The invite types record their position only after the bean is
     * appended, so itemCount - 1 is that bean.
     */
    override fun onReceiveMessage(msg: Message) {
        if (msg.content == null) {
            return
        }
        val objectName = msg.objectName
        if (objectName != null) {
            when (objectName) {
                "READY:FriendCustomMessage" -> if (ChatActivity.isCurrentChat(msg.targetId)) {
                    appendChatBean(ChatBean.onRecChatMessage(msg))
                }
                "READY:GameInvite" -> if (ChatActivity.isCurrentChat(msg.targetId)) {
                    val content = msg.content as MessageGameInvite
                    appendChatBean(ChatBean.onRecGameInvite(msg, false))
                    groupPositions[content.groupId] = chatAdapter!!.itemCount - 1
                }
                "READY:RobotGameInvite" -> if (ChatActivity.isCurrentChat(msg.targetId)) {
                    val content = msg.content as MessageRobotInvite
                    appendChatBean(ChatBean.onRecGameInvite(msg, false))
                    groupPositions.put(content.groupId, chatAdapter!!.itemCount - 1)
                }
                "READY:GameInviteReject" -> if (ChatActivity.isCurrentChat(msg.targetId)) {
                    val rejectContent = msg.content as MessageGameInviteReject
                    val groupId = rejectContent.groupId
                    // A reject for a group this list has not seen is ignored. Otherwise the invite
                    // bean gets state 6 and its row is redrawn.
                    if (groupPositions.containsKey(groupId)) {
                        val position = groupPositions[rejectContent.groupId]
                        val chatBean = chatAdapter?.getMessage(position!!)
                        chatBean?.gameMsgState?.state = 6
                        chatAdapter?.notifyItemChanged(position!!)
                    }
                }
                "READY:GroupJoin" -> handleGroupJoin(msg.content as MessageGroupJoin)
                "READY:FriendRemove" -> if (ChatActivity.isCurrentChat(msg.targetId)) {
                    ToastUtil.showToast(R.string.Temporary_DeleteTheOther)
                    // The profile is fetched again so that its relation, now changed, blocks
                    // further sends in canSendMessage.
                    loadFriendProfile()
                }
                "READY:FriendAgree" -> if (ChatActivity.isCurrentChat(msg.targetId)) {
                    handleFriendAgree()
                }
                "READY:GameInviteAccept" -> if (ChatActivity.isCurrentChat(msg.targetId)) {
                    val acceptContent = msg.content as MessageGameInviteAccept
                    handleGameInviteAccept(acceptContent)
                }
            }
        }
    }

    /**
     * Acts only when this user sent the invite for that group and the accept comes from the
     * invited user. The robot flag chooses enterRobotGame over enterGame. The pending entry is
     * removed and the bean set to state 11 even when there is no current activity to start the
     * game in.
     */
    private fun handleGameInviteAccept(message: MessageGameInviteAccept?) {
        if (message!=null){
            val chatBean = pendingGameInvites[message!!.groupId]
            if (chatBean!=null&&message.fromUserId.equals(chatBean.toUid)) {
                val ready = Ready.instance()
                val currentActivity = ready?.activityStack?.currentActivity?.get()
                if (currentActivity != null) {
                    val userProfile = ChatActivity.getUserProfile()
                    if (message.isRobot())
                        GameActivity.enterRobotGame(currentActivity, chatBean!!.gameId, message.groupId, userProfile?.user)
                    else
                        GameActivity.enterGame(currentActivity, chatBean!!.gameId, message.groupId, userProfile?.user)
                }
                pendingGameInvites.remove(message.groupId)
                if (groupPositions.containsKey(message.groupId)) {
                    val position = groupPositions[message.groupId]
                    val bean = chatAdapter?.getMessage(position!!)
                    bean?.gameMsgState?.setState(11)
                    chatAdapter?.notifyItemChanged(position!!)
                }
            }
        }
    }

    /**
     * Removes the type 12 tip bean that sendAutoTip adds, reloads the profile and clears the
     * temporary expiry. It then inserts two local outgoing messages, each appended when its own
     * callback returns.
     */
    fun handleFriendAgree() {
        val adapter = chatAdapter
        // Records where the first type 12 bean sits before it is removed, so that stored positions
        // after it can be pulled back.
        val removed = if (adapter == null) emptyList<Int>() else (0 until adapter.itemCount).filter { adapter.getMessage(it)?.msgType == 12 }.take(1)
        chatAdapter?.removeMessageByType(12)
        shiftPositionsAfterRemoval(removed)
        val chatId = ChatActivity.chatId()!!
        loadFriendProfile()
        clearTempConversationTime()
        val facedMssage = MessageFriendChat(1)
        Ready.instance()?.rongCloudService?.insertOutgoing(chatId, facedMssage,object : RongIMClient.ResultCallback<Message>(){
            override fun onSuccess(data: Message?) {
                appendChatBean(ChatBean.onRecChatMessage(data))
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
        val msg= MessageFriendChat(chatId, userProfile?.user?.nickName, userProfile?.user?.headPic, Ready.getString(R.string.ChatPage_BeFriends), 1)
        Ready.instance()?.rongCloudService?.insertOutgoing(chatId, msg,object : RongIMClient.ResultCallback<Message>(){
            override fun onSuccess(data: Message?) {
                appendChatBean(ChatBean.onRecChatMessage(data))
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
    }

    /**
     * The bean is appended and its position recorded only after the local insert returns an id.
     * That id travels with the HTTP send, and the callbacks use it to find the row. Type 1 is sent
     * to the server.
     */
    fun sendTextMessage(toUid: String, message: String) {
        if (!canSendMessage()) return
        val chat = LocalMessageFactory.newTextMessage(message)
        Ready.instance()?.rongCloudService?.insertOutgoing(toUid, chat,object : RongIMClient.ResultCallback<Message>(){
            override fun onSuccess(data: Message?) {
                val messageId = data!!.messageId
                appendChatBean(ChatBean.onRecChatMessage(data))
                messagePositions.put(messageId,chatAdapter!!.itemCount - 1)
                RequestFriendChat.sendMessage(toUid, 1, message,0, messageId,object :
                    RequestFriendChat.SendMessageCallback{
                    override fun onSendSuccess(msgId: Int) {
                        updateChatBeanSendState(msgId, Message.SentStatus.SENT)
                    }

                    override fun onSendFailure(messageId: Int) {
                        updateChatBeanSendState(messageId,Message.SentStatus.FAILED)
                    }

                })
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
    }

    /**
     * Same flow as sendTextMessage, but the caller's type is used both for the local message and
     * for the server request.
     */
    fun sendSpecialMessage(toUid: String,  message: String,type: Int) {
        if (!canSendMessage()) return
        val chat = LocalMessageFactory.newTypedMessage(message,type)
        Ready.instance()?.rongCloudService?.insertOutgoing(toUid, chat,object : RongIMClient.ResultCallback<Message>(){
            override fun onSuccess(data: Message?) {
                val messageId = data!!.messageId
                appendChatBean(ChatBean.onRecChatMessage(data))
                messagePositions.put(messageId,chatAdapter!!.itemCount - 1)
                RequestFriendChat.sendMessage(toUid,type, message,0, messageId,object :
                    RequestFriendChat.SendMessageCallback{
                    override fun onSendSuccess(msgId: Int) {
                        updateChatBeanSendState(msgId, Message.SentStatus.SENT)
                    }

                    override fun onSendFailure(messageId: Int) {
                        updateChatBeanSendState(messageId,Message.SentStatus.FAILED)
                    }

                })
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
    }

    /**
     * Same flow as sendTextMessage, with type 4 sent to the server.
     */
    fun sendEmojiMessage(toUid: String,  message: String) {
        if (!canSendMessage()) return
        val chat = LocalMessageFactory.newSystemMessage(message)
        Ready.instance()?.rongCloudService?.insertOutgoing(toUid, chat,object : RongIMClient.ResultCallback<Message>(){
            override fun onSuccess(data: Message?) {
                val messageId = data!!.messageId
                appendChatBean(ChatBean.onRecChatMessage(data))
                messagePositions.put(messageId,chatAdapter!!.itemCount - 1)
                RequestFriendChat.sendMessage(toUid,4, message,0, messageId,object :
                    RequestFriendChat.SendMessageCallback{
                    override fun onSendSuccess(msgId: Int) {
                        updateChatBeanSendState(msgId, Message.SentStatus.SENT)
                    }

                    override fun onSendFailure(messageId: Int) {
                        updateChatBeanSendState(messageId,Message.SentStatus.FAILED)
                    }

                })
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
    }

    /**
     * The voice file is read as Base64 and stored into the bean's msgContent before the local
     * message is built from it. An empty encoding stops the send with a toast. The server gets
     * type 3 and the bean's voiceDuration.
     */
    fun sendVoiceMessage(toUid: String, imBean: ChatBean) {
        if (!canSendMessage()) return
        val voiceString = Base64ToFile.encodeFileToBase64(imBean.voiceFile)
        if (TextUtils.isEmpty(voiceString)){
            ToastUtil.showToast("无语音文件")
            return
        }
        imBean.msgContent=voiceString
        val chat = LocalMessageFactory.fromChatBean(imBean)
        Ready.instance()?.rongCloudService?.insertOutgoing(toUid, chat,object : RongIMClient.ResultCallback<Message>(){
            override fun onSuccess(data: Message?) {
                val messageId = data!!.messageId
                appendChatBean(ChatBean.onRecChatMessage(data))
                messagePositions.put(messageId,chatAdapter!!.itemCount - 1)
                RequestFriendChat.sendMessage(toUid,3,voiceString,imBean.voiceDuration, messageId,object :
                    RequestFriendChat.SendMessageCallback{
                    override fun onSendSuccess(msgId: Int) {
                        updateChatBeanSendState(msgId, Message.SentStatus.SENT)
                    }

                    override fun onSendFailure(messageId: Int) {
                        updateChatBeanSendState(messageId,Message.SentStatus.FAILED)
                    }

                })
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
    }

    /**
     * Redraws the row only while the id still has a recorded position, then drops the mapping, so
     * a second result for the same id changes only the stored status. The status is written to the
     * client's local store every time.
     */
    private fun updateChatBeanSendState(msgId: Int, state: Message.SentStatus) {
        if (messagePositions.containsKey(msgId)) {
            val position = messagePositions[msgId]
            val chatBean = chatAdapter?.getMessage(position!!)
            if (chatBean != null) {
                chatBean.msgSentState = state
                chatAdapter?.notifyItemChanged(position!!)
            }
            messagePositions.remove(msgId)
        }

        RongIMClient.getInstance().setMessageSentStatus(msgId, state, object : RongIMClient.ResultCallback<Boolean?>() {
            override fun onSuccess(aBoolean: Boolean?) {

            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }
        })
    }

    /**
     * The server request creates the game group first. An empty group id stops the flow. Otherwise
     * the room is joined and the local invite is appended. The invite is then registered in
     * pendingGameInvites and groupPositions so that later accept or join messages can find it.
     */
    fun sendGameInvite(toUid: String, game: Game) {
        if (!canSendMessage()) return
        RequestGameInvite(toUid, game,object :HttpHandleCodeCallBack<BaseResponse<GameInviteResult>>(){
            override fun success(response: BaseResponse<GameInviteResult>?) {
                val groupId = response?.dataInfo?.groupId
                if (!TextUtils.isEmpty(groupId)) {
                    joinRongYunRoom(groupId)
                    val invite = LocalMessageFactory.newGameInviteMessage(game, groupId!!)
                    Ready.instance()?.rongCloudService?.insertOutgoing(toUid, invite,object : RongIMClient.ResultCallback<Message>(){
                        override fun onSuccess(msg: Message?) {
                            if (msg != null) {
                                val chatBean = ChatBean.onRecGameInvite(msg, true)
                                chatBean.toUid = toUid
                                appendChatBean(chatBean)
                                pendingGameInvites[groupId] = chatBean
                                groupPositions[groupId] = chatAdapter!!.itemCount - 1
                            }
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {

                        }

                    })
                }
            }

            override fun onErrorCode(unHandleCode: Int) {
                Logger.info( "RequestGameInvite unHandleCode $unHandleCode ")
            }

            override fun onException(mRequestBean: ResultResponse?) {
                Logger.info( "RequestGameInvite onException ")
            }

        })
    }

    /**
     * The chat room join comes first. The HTTP join is made only after it succeeds, and keep-alive
     * starts only after that. A null roomId throws before anything is sent.
     */
    fun joinRongYunRoom(roomId: String?) {
       Ready.instance()?.rongCloudService?.joinChatRoom2(roomId!!, object : RongIMClient.OperationCallback() {
           override fun onSuccess() {
               RequestGameJoinRoom(roomId,object :HttpHandleCodeCallBack<BaseResponse<String>>(){
                   override fun success(response: BaseResponse<String>?) {
                       Ready.instance()?.keepAlive?.startKeepAlive(roomId, false)
                   }

                   override fun onErrorCode(unHandleCode: Int) {
                       ToastUtil.showToast("加入房间失败 $unHandleCode")
                   }

                   override fun onException(mRequestBean: ResultResponse?) {
                       ToastUtil.showToast("加入房间失败 onException ")
                   }

               })
           }

           override fun onError(error: RongIMClient.ErrorCode?) {
               ToastUtil.showToast("GameInviteManager join $roomId error $error")
           }

       })
    }

    /**
     * Same matching as handleGameInviteAccept, keyed by the group id and the joining userId, but
     * it always starts a normal game, never a robot game.
     */
    private fun handleGroupJoin(msg: MessageGroupJoin) {
        val chatBean = pendingGameInvites[msg.groupId]
        if (chatBean!=null&&msg.userId==chatBean!!.toUid) {
            val ready = Ready.instance()
            val currentActivity = ready?.activityStack?.currentActivity?.get()
            if (currentActivity != null) {
                val userProfile=ChatActivity.getUserProfile()
                GameActivity.enterGame(currentActivity, chatBean!!.gameId, msg.groupId, userProfile?.user)
            }
            pendingGameInvites.remove(msg.groupId)
            if (groupPositions.containsKey(msg.groupId)) {
                val position = groupPositions[msg.groupId]
                val bean = chatAdapter?.getMessage(position!!)
                bean?.gameMsgState?.setState(11)
                chatAdapter?.notifyItemChanged(position!!)
            }
        }
    }

    /**
     * Each stored position drops by the number of removed positions below it. With removed = [4],
     * an invite at 7 becomes 6 while one at 2 stays 2.
     */
    private fun shiftPositionsAfterRemoval(removed: List<Int>) {
        if (removed.isEmpty()) return
        for (entry in groupPositions.entries) entry.setValue(entry.value - removed.count { it < entry.value })
        for (entry in messagePositions.entries) entry.setValue(entry.value - removed.count { it < entry.value })
    }

    /**
     * Null beans are ignored. Type 5 beans trigger the emotion callback before they are added, and
     * the list always scrolls to the new last row.
     */
    private fun appendChatBean(bean: ChatBean?) {
        if (bean==null)return
        if (bean!!.msgType==5){
            emotionCallback?.onGameEmotion(bean.msgContent,bean.isSelf)
        }
        chatAdapter?.appendMessage(bean)
        listView.smoothScrollToPosition(chatAdapter!!.itemCount - 1)
    }

    fun setEmotionCallback(callBack: OnReciveGameEmotion) {
        this.emotionCallback = callBack
    }

    fun setUserProfile(profile: UserProfile?) {
        userProfile = profile
    }

    /**
     * Unknown group ids are ignored. States 0, 1 and 2 become adapter game states 32, 31 and 33,
     * and any other state leaves the row as it is.
     */
    fun updateGameInviteState(groupId: String?, state: Int) {
        if (groupPositions.containsKey(groupId)) {
            val position = groupPositions[groupId]
            when(state){
                0->chatAdapter?.updateGameState(position!!,32)
                1->chatAdapter?.updateGameState(position!!,31)
                2->chatAdapter?.updateGameState(position!!,33)
            }
        }
    }

    /**
     * Dispatches by msgType: 1 is text, 2 and 5 are typed messages, 3 is voice and 4 is emoji. Any
     * other type is not sent.
     */
    fun sendChatBean(toUid: String, bean: ChatBean) {
        when(bean.msgType){
            1->sendTextMessage(toUid,bean.msgContent)
            2->sendSpecialMessage(toUid,bean.msgContent,bean.msgType)
            3->sendVoiceMessage(toUid,bean)
            4->sendEmojiMessage(toUid,bean.msgContent)
            5->sendSpecialMessage(toUid,bean.msgContent,bean.msgType)
        }
    }

    /**
     * On success the profile is stored for canSendMessage, the temporary expiry is cleared when
     * the user is a friend, and the owner is notified. On failure a toast is shown and
     * onProfileLoadFailed is called.
     */
    fun loadFriendProfile() {
        val chatId = ChatActivity.chatId()!!
        val result = object: RequestQueryUser.OnQueryResult {

            override fun onFailure() {
                ToastUtil.showToast("加载用户信息失败【${ChatActivity.chatId()}】")
                callBack.onProfileLoadFailed()
            }

            override fun onSuccess(profie: UserProfile) {
                setUserProfile(profie)
                if (profie.friend){
                    clearTempConversationTime()
                }
                callBack.onUserProfileLoaded(profie)
            }

        }
        RequestQueryUser(chatId, result)
    }

    /**
     * Sent straight through RongIMClient as a private message named READY:GameChange. It is
     * neither inserted into nor appended to this list, and its result is only logged.
     */
    fun onSendSwicthGameMessage() {
        if (!canSendMessage()) return
        val chatId = ChatActivity.chatId()!!
        val ready = Ready.instance()
        val loginUserId = ready?.user?.userId
        val msgContent = MessageSwicthGame(loginUserId)

        val msg = Message.obtain(chatId, Conversation.ConversationType.PRIVATE, msgContent)
        msg.objectName = "READY:GameChange"
        RongIMClient.getInstance().sendMessage(msg, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message?) {
                Logger.info("onSendSwicthGameMessage  onAttached")
            }

            override fun onSuccess(message: Message?) {
                Logger.info("onSendSwicthGameMessage  onSuccess")
            }

            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                Logger.info("onSendSwicthGameMessage  onError")
            }
        })
    }

    /**
     * Inserts a local removal notice, built from MessageFriendChat(2), and appends it when the
     * insert returns. canSendMessage calls it for relation 21.
     */
    private fun sendFriendRemovedNotice() {
        val chatId = ChatActivity.chatId()!!
        val facedMssage = MessageFriendChat(2)
        Ready.instance()?.rongCloudService?.insertOutgoing(chatId, facedMssage,object : RongIMClient.ResultCallback<Message>(){
            override fun onSuccess(data: Message?) {
                appendChatBean(ChatBean.onRecChatMessage(data))
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {

            }

        })
    }

    /**
     * The tip is built from the partner's user id and is only added locally, with no server send.
     * Its type 12 is the type handleFriendAgree removes.
     */
    fun sendAutoTip() {
        if (autoTipSent)return
        val userId = userProfile?.user?.userId
        val bean = ChatBean.autoTip(12,userId)
        appendChatBean(bean)
        autoTipSent = true
    }

}
