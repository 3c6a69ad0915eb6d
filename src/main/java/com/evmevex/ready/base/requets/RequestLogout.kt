/*
 * Constructing this sends a POST to the URL registered as "logout", if one is configured, with no
 * response callback.
 */
package com.evmevex.ready.base.requets

import android.text.TextUtils
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil

class RequestLogout {
    init {
        val url = RequestUrlUtil.getUrl("logout")
        if (!TextUtils.isEmpty(url)) {
            RequestFactory.newPostRequest<Any>(url!!).enqueue(null)
        }
    }
}
