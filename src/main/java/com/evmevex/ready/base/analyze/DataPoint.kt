package com.evmevex.ready.base.analyze

/**
 * Forwards every call to DataPointNew.
 */

class DataPoint {
    /**
     * Each method passes its arguments unchanged to the DataPointNew method of the same name.
     * Nulls are passed through, and DataPointNew alone decides how they are handled.
     */
    companion object {
        fun reportEvent() {
            DataPointNew.reportEvent()
        }

        fun reportEventWithValue(label: String?, value: Int?) {
            DataPointNew.reportEventWithValue(label, value)
        }

        fun reportValue(value: Int?) {
            DataPointNew.reportValue(value)
        }

        fun reportEventLabel(label: String?) {
            DataPointNew.reportEventLabel(label)
        }

        fun reportPage(page: String?) {
            DataPointNew.reportPage(page)
        }

        fun reportAction(action: String?) {
            DataPointNew.reportAction(action)
        }

        fun reportPageValue(value: Int?) {
            DataPointNew.reportPageValue(value)
        }

        fun reportActionValue(value: Int?) {
            DataPointNew.reportActionValue(value)
        }

        fun reportStatusValue(value: Int?) {
            DataPointNew.reportStatusValue(value)
        }

        fun reportStatus(status: String?) {
            DataPointNew.reportStatus(status)
        }

        fun reportError(error: String?) {
            DataPointNew.reportError(error)
        }

        fun reportValueWithLabel(value: Int?, label: String?) {
            DataPointNew.reportValueWithLabel(value, label)
        }

        /**
         * Session start and end are forwarded as is; this class keeps no session state of its own.
         */
        fun startSession() {
            DataPointNew.startSession()
        }

        fun endSession() {
            DataPointNew.endSession()
        }
    }
}
