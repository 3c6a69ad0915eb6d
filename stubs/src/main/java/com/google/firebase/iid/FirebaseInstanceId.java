// Stand-in for Firebase's instance id: the token is a random id made once per install and kept in
// the app's SharedPreferences; no Firebase server is asked.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token. */
    public synchronized String e() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("firebase_iid_stub", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    /** A task that has already succeeded with the token. */
    public Task<InstanceIdResult> getInstanceId() {
        String token = e();
        InstanceIdResult result = () -> token;
        return Task.finished(result, null);
    }
}
