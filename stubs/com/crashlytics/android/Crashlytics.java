/*
 * Stand-in for the Crashlytics crash reporting kit, a service that can't be had here. It reports
 * nothing: it says what it was given through android.util.Log under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier(" + identifier + ")");
    }

    public static void setUserName(String name) {
        Log.i(TAG, "setUserName(" + name + ")");
    }
}
