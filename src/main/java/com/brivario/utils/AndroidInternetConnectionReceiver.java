/*
 * Forwards connectivity changes to native code: each broadcast recomputes the connection state and
 * passes it on only if native code is loaded; otherwise the update is dropped rather than queued,
 * unlike deferred notification clicks. The static check is also reused by AndroidNativeUtils.
 */
package com.brivario.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Keep;

import java.util.logging.Logger;

public class AndroidInternetConnectionReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(AndroidInternetConnectionReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean hasInternetConnection = hasInternetConnection(context);

        if (AndroidCppLoadedInfo.isCppLoaded()) {
            nativeInternetConectionUpdated(hasInternetConnection);
        }

    }

    /**
     * Returns true only when an active network exists and is connected; a null context or any
     * exception, which is logged, yields false.
     */
    public static boolean hasInternetConnection(Context context) {
        boolean hasConnection = false;

        try {

            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    hasConnection = true;
                }
            }

        } catch (Exception e) {
            logger.severe("hasInternetConnectionInfo exception: " + e.getMessage());
        }

        return hasConnection;
    }

    @Keep
    private static native void nativeInternetConectionUpdated(boolean hasInternetConnection);

}
