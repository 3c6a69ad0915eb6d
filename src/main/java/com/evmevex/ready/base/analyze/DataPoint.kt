package com.evmevex.ready.base.analyze

/**
 * Forwards every call to DataPointNew.
 */

class DataPoint {
    /**
     * Each method passes its arguments unchanged to the DataPointNew event it stands for.
     * Nulls are passed through, and DataPointNew alone decides how they are handled.
     */
    companion object {
        fun reportStatus(status: String?) {
            DataPointNew.reportPushReceived(status)
        }

        fun reportError(error: String?) {
            DataPointNew.reportPushClicked(error)
        }

        fun report() = DataPointNew.reportLoginSuccess()

        fun record() = DataPointNew.reportWorldMessage()

        fun record(taskId: Int?) = DataPointNew.reportTaskClick(taskId)

        fun recordMatch(gameId: Int?, groupId: String?) = DataPointNew.reportRandomGameStart(gameId, groupId)

        fun reportGameMatch(gameId: Int?) = DataPointNew.reportGameStartMatch(gameId)

        fun reportMessage(uid: String?, msgType: Int?) = DataPointNew.reportFriendMessageReceived(uid, msgType)

        fun reportSystemMessage(template: Int?) = DataPointNew.reportReadyMessageReceived(template)

        fun logShare() = DataPointNew.reportShare()

        fun trackOrderCreated(orderId: String?) = DataPointNew.reportGreatOrderSuccess(orderId)

        fun trackIabVerified(orderId: String?) = DataPointNew.reportPaySuccess(orderId)

        fun trackPaySuccess(orderId: String?) = DataPointNew.reportPaySuccess(orderId)

        fun trackRechargeSuccess(orderId: String?) = DataPointNew.reportAddGoldSuccess(orderId)
    }
}
