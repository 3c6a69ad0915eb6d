package com.evmevex.ready.base

import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.FileUtil
import com.evmevex.ready.base.utils.SdcardUtil
import com.evmevex.ready.base.utils.ThreadUtil
import java.io.File
import java.util.Locale

/**
 * Country flags: the images bundled in assets/flags.zip (<ISO code>.png), unpacked into the flags
 * folder at start.
 */
class FlagsManager {

    companion object {

        fun init() {
            ThreadUtil.execute(Runnable {
                val app = Ready.getApplication() ?: return@Runnable
                val dir = SdcardUtil.getFlagsPath() ?: return@Runnable
                FileUtil.unzipStream(app.assets.open("flags.zip"), File(dir))
            })
        }

        /**
         * The flag image of a country (ISO code), "" when there is none.
         */
        fun getFlagUrl(code: String?): String {
            val dir = SdcardUtil.getFlagsPath()
            if (code.isNullOrEmpty() || dir == null) return ""
            val flag = File(dir, code.toUpperCase(Locale.ENGLISH) + ".png")
            return if (flag.exists()) flag.path else ""
        }

        fun getFlag(code: String?): String = getFlagUrl(code)

        fun flagFor(code: String?): String = getFlagUrl(code)
    }
}
