/*
 * Tests that connectivity-change broadcasts reach native code, reporting whether a network is
 * active, only after AndroidCppLoadedInfo's loaded flag is set.
 */
package com.brivario.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brivario.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AndroidInternetConnectionReceiverTest extends AppTestCase {

    @Test
    public void connectivityChangeReachesNativeOnlyOnceLoaded() {
        Application application = RuntimeEnvironment.getApplication();

        // Idling the looper runs the receiver; nothing is recorded before the flag, and this
        // broadcast is not replayed later, since the final list holds only two calls.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", nativeCalls.toString());

        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network info, the third broadcast reports connection false.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[connection true, connection false]", nativeCalls.toString());
    }
}
