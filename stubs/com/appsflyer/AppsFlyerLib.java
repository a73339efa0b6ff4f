/*
 * Stand-in for the AppsFlyer attribution SDK, a service that can't be had here. It tracks
 * nothing: it says what it was given through android.util.Log under the tag "AppsFlyerLib".
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * getAppsFlyerUID keeps a random UUID only in memory, so each process start gets a new one, unlike
 * AppsFlyer, whose id persists across launches.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String uid = null;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void enableUninstallTracking(String senderId) {
        Log.i(TAG, "enableUninstallTracking(" + senderId + ")");
    }

    public void a(boolean value) {
        Log.i(TAG, "a(" + value + ")");
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId(" + id + ")");
    }

    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking(" + devKey + ")");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent(" + eventName + ", " + eventValues + ")");
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "updateServerUninstallToken(" + token + ")");
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }
}
