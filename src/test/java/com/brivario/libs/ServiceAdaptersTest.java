/*
 * Checks that the AppsFlyer, Firebase instance-id and shortcut-badge adapters reach their
 * libraries only when they should. AppsFlyer traffic is read back from the log through
 * AppTestCase's logged helper, and badge updates from the application's recorded broadcasts. Both
 * AppsFlyer tests expect the adapter to start disabled, so calls made before setEnabled(true) must
 * leave no trace.
 */
package com.brivario.libs;

import android.app.Application;
import android.content.Intent;

import com.brivario.AppTestCase;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceAdaptersTest extends AppTestCase {

    @Test
    public void appsFlyerCallsReachItOnlyWhenEnabled() {
        startActivity();
        Application application = RuntimeEnvironment.getApplication();

        // While disabled, the id is the empty string, and registration and event calls log no
        // trackEvent line.
        assertEquals("", AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(application));
        AndroidAppsFlyerAdapter.nativeCallSendRegistrationEvent();
        AndroidAppsFlyerAdapter.nativeCallLogEvent("level_up");
        assertFalse(logged("AppsFlyerLib", "trackEvent("));

        AndroidAppsFlyerAdapter.setEnabled(true);
        String id = AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(application);
        AndroidAppsFlyerAdapter.nativeCallSendRegistrationEvent();
        AndroidAppsFlyerAdapter.nativeCallLogEvent("level_up");

        // Once enabled, the id is non-empty and stays the same on a second call, and registration
        // is logged as the af_complete_registration event with empty values.
        assertNotEquals("", id);
        assertEquals(id, AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(application));
        assertTrue(logged("AppsFlyerLib", "trackEvent(af_complete_registration, {})"));
        assertTrue(logged("AppsFlyerLib", "trackEvent(level_up, {})"));
    }

    @Test
    public void tokenRefreshReachesAppsFlyerUninstallTracking() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // A fresh service is built for each run, with the start id as startCommand's second
        // argument; this first refresh, before enabling, must not reach AppsFlyer.
        Robolectric.buildService(AndroidFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
        assertFalse(logged("AppsFlyerLib", "updateServerUninstallToken("));

        AndroidAppsFlyerAdapter.setEnabled(true);
        Robolectric.buildService(AndroidFirebaseInstanceIdService.class, refresh).create().startCommand(0, 2);

        // The uninstall token handed to AppsFlyer must be the same token that FirebaseInstanceId
        // gives.
        assertTrue(logged("AppsFlyerLib", "updateServerUninstallToken(" + FirebaseInstanceId.getInstance().getToken() + ")"));
    }

    @Test
    public void shortcutBadgeCountIsAppliedAndRemoved() {
        Application application = RuntimeEnvironment.getApplication();

        AndroidShortcutBadgeAdapter.applyBadgeCount(application, 3);
        AndroidShortcutBadgeAdapter.removeBadgeCount(application);

        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // A count of 3 and then a removal go out as two broadcasts, in that order; the removal
        // sends count 0 and names the app's package.
        assertEquals(2, broadcasts.size());
        assertEquals(3, broadcasts.get(0).getIntExtra("badge_count", -1));
        assertEquals(0, broadcasts.get(1).getIntExtra("badge_count", -1));
        assertEquals("com.brivario.cardsharks.android", broadcasts.get(1).getStringExtra("badge_count_package_name"));
    }
}
