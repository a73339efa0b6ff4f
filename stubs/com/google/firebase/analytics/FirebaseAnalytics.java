/*
 * Stand-in for Firebase Analytics, a service that can't be had here. It sends nothing: it says
 * what it was given through android.util.Log under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance = null;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        Log.i(TAG, "getInstance(" + context.getPackageName() + ")");
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent(" + name + ", " + params + ")");
    }
}
