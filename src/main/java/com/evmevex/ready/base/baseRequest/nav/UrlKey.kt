/*
 * Holds the navs map keys that RequestUrlUtil looks up. Each value has to match a key in the nav
 * config exactly, because lookups compare the strings as they are.
 */
package com.evmevex.ready.base.baseRequest.nav

class UrlKey {
    companion object {

        /**
         * getUrl uses this key when it is called with no request name.
         */
        const val STATIC_CONFIG_V2 = "static_config_v2"

        const val SYSTEM_RESOURCE_URL = "system_resource_url"

        const val RESOURCE_HEAD_PIC = "resource_head_pic"

        const val DANMAKU_LATEST_LIST = "get_danmaku_latest_list"

        const val SEND_DANMAKU_SHOUT_TEXT = "send_danmaku_shout_text"

        const val SEND_DANMAKU_SHOUT_VOICE = "send_danmaku_shout_voice"

    }
}
