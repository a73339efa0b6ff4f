/*
 * Stand-in for Firebase's instance id, a service that can't be had here: its token is made once,
 * on this device, and says so through android.util.Log under the tag "FirebaseInstanceId".
 */
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token = null;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null, unlike Firebase before a token exists.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
            Log.i("FirebaseInstanceId", "getToken: " + token);
        }
        return token;
    }
}
