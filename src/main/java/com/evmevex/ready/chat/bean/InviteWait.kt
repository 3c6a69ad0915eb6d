/*
 * Mutable holder for a uid, group id, group type and game id.
 */
package com.evmevex.ready.chat.bean

data class InviteWait(
        var uid: Int = 0,
        var groupId: String = "",
        var groupType: Int = 0,
        var gameId: Int = 0) {
}
