/*
 * Builds outgoing chat message objects whose sender fields are the current user's id, nickname and
 * avatar, read fresh from Ready on each call. The functions differ only in payload and in the type
 * number they pass. Every function fixes that number except newTypedMessage.
 */
package com.evmevex.ready.chat.service

import com.evmevex.ready.Ready
import com.evmevex.ready.jsonbean.ChatBean
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageFriendChat
import com.evmevex.ready.rongcloud.messages.receive.friend.MessageGameInvite

class LocalMessageFactory {
    companion object {
        /**
         * The invite carries the game's gameId and nameByCode plus the target groupId, with type
         * 4. If Ready or its user is null, the three sender fields are null.
         */
        fun newGameInviteMessage(game: Game, groupId: String): MessageGameInvite {
            val user = Ready.getInstance()?.user
            return MessageGameInvite(
                    user?.userId,
                    user?.nickName,
                    user?.headPic,
                    game.gameId,
                    game.nameByCode,
                    groupId,
                    4
            )
        }

        /**
         * Only msgContent and voiceDuration are copied from the bean, with type 3, and any other
         * bean fields are dropped.
         */
        fun fromChatBean(imBean: ChatBean): MessageFriendChat {
            val user = Ready.getInstance()?.user
            return MessageFriendChat(
                    user?.userId,
                    user?.nickName,
                    user?.headPic,
                    imBean.msgContent,
                    3,
                    imBean.voiceDuration
            )
        }

        /**
         * Works like newTextMessage, but the caller supplies the type number instead of 1.
         */
        fun newTypedMessage(msg: String, messageType: Int): MessageFriendChat {
            val user = Ready.getInstance()?.user
            return MessageFriendChat(
                    user?.userId,
                    user?.nickName,
                    user?.headPic,
                    msg,
                    messageType
            )
        }

        fun newTextMessage(msg: String): MessageFriendChat {
            val user = Ready.getInstance()?.user
            return MessageFriendChat(
                    user?.userId,
                    user?.nickName,
                    user?.headPic,
                    msg,
                    1
            )
        }

        fun newSystemMessage(msg: String): MessageFriendChat {
            val user = Ready.getInstance()?.user
            return MessageFriendChat(
                    user?.userId,
                    user?.nickName,
                    user?.headPic,
                    msg,
                    4
            )
        }
    }
}
