// Stand-in for the Facebook SDK: routes activity results to the callbacks registered per request.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    /**
     * onActivityResult: true when a registered callback took the result.
     */
    boolean a(int requestCode, int resultCode, Intent data);

    /**
     * Receives the activity result for one request code.
     */
    interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    void register(int requestCode, ResultCallback callback);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, ResultCallback> callbacks = new HashMap<>();

                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    ResultCallback callback = callbacks.get(requestCode);
                    if (callback == null) {
                        return false;
                    }
                    callback.onActivityResult(resultCode, data);
                    return true;
                }

                @Override
                public void register(int requestCode, ResultCallback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }

        public static CallbackManager a() {
            return create();
        }
    }
}
