/*
 * Gives companion logging entry points with and without a tag; every body is empty, so calls such
 * as those in AppUtil and DateUtil produce no output.
 */
package com.evmevex.ready.base.utils

class Logger {

    companion object {
        fun logInfo(info: String) {
        }

        fun logInfoWithTag(tag: String, info: String) {

        }

        fun logErrorWithTag(tag: String, info: String) {

        }

        fun log(info: String) {
        }

        fun log(tag: String, info: String) {
        }

        fun info(info: String) {
        }

        fun warn(tag: String, info: String) {
        }

        fun logError(tag: String, info: String) {
        }

        fun debug(info: String) {
        }

    }
}
