package com.evmevex.ready.game.single

import android.util.Base64
import java.security.MessageDigest

/**
 * Signs the single-game relive and settle requests: the server recomputes
 * md5("userId_gameId_score_token[_reliveTimes]") from the fields it receives.
 */
class SingleGameSignUtil {
    companion object {

        /**
         * The game id as sent in the request and signed with it: "<gameId>_<millis>" in Base64,
         * so each request carries its own seed.
         */
        fun encodeSignSeed(gameId: Int): String =
            Base64.encodeToString("${gameId}_${System.currentTimeMillis()}".toByteArray(), Base64.NO_WRAP)

        /** Lowercase 32-character hex MD5 of the UTF-8 text. */
        fun md5Hex(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
