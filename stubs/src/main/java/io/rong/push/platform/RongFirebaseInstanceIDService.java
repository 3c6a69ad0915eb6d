// Stand-in for RongCloud push's Firebase token service: a plain Service whose onTokenRefresh has
// no push server to pass the token to.
package io.rong.push.platform;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RongFirebaseInstanceIDService extends Service {
    public void onTokenRefresh() {
        // No push server here to report the token to.
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
