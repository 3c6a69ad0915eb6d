/*
 * Writes two local messages into the conversation with uid through the app's rongCloudService.
 * Both insertOutgoing calls use result callbacks with empty bodies, so success or failure is never
 * observed. Each call is skipped when Ready or its rongCloudService is null.
 */
package com.evmevex.ready.chat.utils

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class AgressUtil {
    companion object {
        fun insertAutoMessage(
                uid: String,
                name: String,
                avatar: String) {
            // This message is built from the single type-number constructor, so none of uid, name
            // or avatar is set on it here.
            val msgToSender = MessageFriendChat(1)
            Ready.getInstance()?.rongCloudService?.insertOutgoing(
                    uid,
                    msgToSender,
                    object : RongIMClient.ResultCallback<Message>() {
                        override fun onSuccess(message: Message?) {
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        }
                    }
            )

            //更新好友信息 -- 接受方
            val msgToReceiver = MessageFriendChat(
                    uid,
                    name,
                    avatar,
                    Ready.getString(R.string.ChatPage_BeFriends),
                    1
            )
            // Unlike the first message, this one carries the friend's uid, name and avatar as
            // sender fields and the localized ChatPage_BeFriends text.
            Ready.getInstance()?.rongCloudService?.insertOutgoing(
                    uid,
                    msgToReceiver,
                    object : RongIMClient.ResultCallback<Message>() {
                        override fun onSuccess(message: Message?) {
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        }
                    }
            )
        }
    }
}
