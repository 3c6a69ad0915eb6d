/*
 * Resolves server URLs from the navs map of the shared globalNav, using the key names in UrlKey.
 * Each lookup first goes through containsNavKey, which logs and reports false when globalNav, navs
 * or the key is absent. On that false, getters return "" in place of a URL. The three search
 * builders do not use the nav. They join a base host, taken from the ready.backend.url system
 * property or a fixed default, with a path, the key and the query parameters.
 */
package com.evmevex.ready.base.baseRequest.nav

import android.text.TextUtils
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.Logger

/**
 * request Url util functions
 */
class RequestUrlUtil {
    companion object{


        fun getNavValue(key: String): String? {
            // The result starts as "", so a missing key gives an empty string. Only a key that is
            // present but mapped to null gives null.
            var result: String? = ""
            if(containsNavKey(key)){
                result = Ready.getInstance()
                    ?.globalNav
                    ?.navs
                    ?.get(key)
            }
            return result
        }

        /**
         * The nav URL of a request, "" when the nav has none.
         */
        fun getUrl(requestName: String = UrlKey.STATIC_CONFIG_V2): String = getNavValue(requestName) ?: ""

        /** The full URL of an uploaded picture path (head pictures and the like). */
        fun getImageUrl(path: String?): String = getResourceHeadPicUrl(path)

        /**
         * getFullUrl and getImageUrl both delegate to getResourceHeadPicUrl, so all three build
         * the same URL.
         */
        fun getFullUrl(path: String?): String = getResourceHeadPicUrl(path)

        /**
         * Appends the given path directly to the resource_head_pic base, with no separator added.
         * It returns "" when the key is absent or its base is empty.
         */
        fun getResourceHeadPicUrl(event: String?): String {
            if(containsNavKey(UrlKey.RESOURCE_HEAD_PIC)){
                val url = Ready.getInstance()?.globalNav?.navs?.get(UrlKey.RESOURCE_HEAD_PIC)
                if(TextUtils.isEmpty(url)){
                    return ""
                }
                return url + event

            }
            return ""
        }

        /**
         * This works like getResourceHeadPicUrl, but uses the system_resource_url base.
         */
        fun getSystemResourceUrl(event: String?): String {
            if(containsNavKey(UrlKey.SYSTEM_RESOURCE_URL)){
                val url = Ready.getInstance()?.globalNav?.navs?.get(UrlKey.SYSTEM_RESOURCE_URL)
                if(TextUtils.isEmpty(url)){
                    return ""
                }
                return url + event
            }
            return ""
        }

        fun getStaticConfigUrl(): String? {
            return getNavValue(UrlKey.STATIC_CONFIG_V2)
        }



        /**
         * The query string is built in a fixed order: q, key, anon_id and then limit. The values
         * are inserted exactly as passed.
         */
        fun buildTenorSearchUrl(searchTerm: String, anonId: String, limit: Int): String {
            return System.getProperty("ready.backend.url", "https://api.tenor.com") + "/v1/search?q=" +
                    searchTerm +
                    "&key=" +
                    "YOUR_TENOR_API_KEY" +
                    "&anon_id=" +
                    anonId +
                    "&limit=" +
                    limit
        }

        fun buildTenorTrendingUrl(anonId: String, limit: Int): String {
            return System.getProperty("ready.backend.url", "https://api.tenor.com") + "/v1/trending?key=" +
                    "YOUR_TENOR_API_KEY" +
                    "&limit=" +
                    limit +
                    "&anon_id=" +
                    anonId
        }

        /**
         * The anonymous id request uses the same base host as the search builders, with only the
         * key parameter.
         */
        fun getAnonIdUrl(): String {
            return System.getProperty("ready.backend.url", "https://api.tenor.com") + "/v1/anonid?key=" + "YOUR_TENOR_API_KEY"
        }

        fun getDanmakuLatestListUrl(): String? {
           return getNavValue(UrlKey.DANMAKU_LATEST_LIST)
        }

        fun getSendDanmakuShoutTextUrl(): String? {
            return getNavValue(UrlKey.SEND_DANMAKU_SHOUT_TEXT)
        }
        fun getSendDanmakuShoutVoiceUrl(): String? {
            return getNavValue(UrlKey.SEND_DANMAKU_SHOUT_VOICE)
        }


        /**
         * The three checks run in order, from the whole nav down to the map and then the single
         * key, so the log shows which level is missing.
         */
        private  fun containsNavKey(key: String): Boolean {
            if(Ready.getInstance()?.globalNav  ==null){
                Logger.logErrorWithTag("RequestUrlUtil","baseCheck key = $key Ready globalNav is null")
                return false
            }
         
            if(Ready.getInstance()?.globalNav?.navs == null){
                Logger.logErrorWithTag("RequestUrlUtil","baseCheck key = $key Ready globalNav navs  is null")
                return false
            }

            // Comparing with != true also covers a null result, which would come from a Ready
            // instance that is null.
            if( Ready.getInstance()?.globalNav?.navs?.containsKey(key) != true){
                Logger.logErrorWithTag("RequestUrlUtil","baseCheck  Ready globalNav navs dont contains ${key}")
                return false
            }
            return true
        }
    }
}
