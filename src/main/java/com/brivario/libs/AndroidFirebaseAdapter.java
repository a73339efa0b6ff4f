/*
 * Logs named events to Firebase Analytics once it is initialized and enabled through
 * setAnalyticsEnabled; otherwise the event name is only written to the local log.
 */
package com.brivario.libs;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.logging.Logger;

public class AndroidFirebaseAdapter {
    private static final Logger logger = Logger.getLogger(
        AndroidFirebaseAdapter.class.getSimpleName());

    private static FirebaseAnalytics analytics = null;
    private static boolean analyticsEnabled = false;

    public static void initialize(Context appContext)
    {
        analytics = FirebaseAnalytics.getInstance(appContext);
    }

    public static void setAnalyticsEnabled(boolean enable)
    {
        analyticsEnabled = enable;
    }

    @Keep
    public static void nativeCallLogEvent(String eventName)
    {
        // Events are sent only after initialize has set analytics and setAnalyticsEnabled(true)
        // has been called. They are sent without parameters.
        if (analyticsEnabled && analytics != null)
            analytics.logEvent(eventName, null);
        else
            logger.info("trackEvent: " + eventName);
    }
}
