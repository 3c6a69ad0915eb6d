/*
 * Forwards each refreshed Firebase token to Adjust after the RongCloud base service has handled
 * the refresh.
 */
package com.evmevex.ready.adjust

import com.google.firebase.iid.FirebaseInstanceId
import io.rong.push.platform.RongFirebaseInstanceIDService

class FireBaseTokenService : RongFirebaseInstanceIDService() {

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        AdjustHelper.updatePushToken(FirebaseInstanceId.getInstance().e())
    }
}
