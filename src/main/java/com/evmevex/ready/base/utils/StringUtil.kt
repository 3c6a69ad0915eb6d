package com.evmevex.ready.base.utils

import java.net.URLEncoder

class StringUtil {

    companion object {

        /**
         * "k1=v1&k2=v2", with a leading "?" when withQuestionMark, the values URL-encoded when
         * encode.
         */
        fun buildQueryString(params: Map<String, String?>, withQuestionMark: Boolean, encode: Boolean): String {
            val query = params.entries.joinToString("&") {
                it.key + "=" + (if (encode) URLEncoder.encode(it.value ?: "", "UTF-8") else it.value)
            }
            return if (withQuestionMark) "?$query" else query
        }

        /**
         * A user's invitation code: the user id with leading zeros to eight digits.
         */
        fun getPaddedUid(uid: Int): String = String.format("%08d", uid)
    }
}
