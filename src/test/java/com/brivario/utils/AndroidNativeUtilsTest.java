/*
 * Tests AndroidNativeUtils, taken from the started activity, for the device and app facts it hands
 * native code, for the Play Store launch with its toast fallback and for raw resource loading.
 */
package com.brivario.utils;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.brivario.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AndroidNativeUtilsTest extends AppTestCase {

    private Application application;
    private AndroidNativeUtils utils;

    @Before
    public void start() {
        application = RuntimeEnvironment.getApplication();
        utils = startActivity().nativeCallGetNativeUtils();
    }

    @Test
    public void deviceAndAppFacts() {
        // Seeds a known ANDROID_ID, which nativeCallDeviceSecure must return unchanged.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d");

        assertNotNull(utils.nativeCallAdvertisingId());
        assertEquals(Build.VERSION.RELEASE, utils.nativeCallGetOperatingSystemVersion());
        assertEquals("Phone", utils.nativeCallDeviceCategory());
        // The device version joins the manufacturer, model and display build strings with single
        // spaces.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DISPLAY, utils.nativeCallDeviceVersion());
        assertEquals("5e1f00d", utils.nativeCallDeviceSecure());
        assertEquals("1.0.0", utils.nativeCallAppVersion());
        assertTrue(utils.nativeCallHasInternetConnection());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenIsATablet() {
        assertEquals("Tablet", utils.nativeCallDeviceCategory());
    }

    @Test
    public void openGooglePlayStartsTheStoreOrToastsWhenNoneCanOpenIt() {
        // checkActivities(true) makes starting an activity that nothing handles fail, so this
        // first call finds no store and shows the toast.
        shadowOf(application).checkActivities(true);
        utils.nativeCallOpenGooglePlay();
        assertEquals("Couldn't launch Google Play", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.brivario.cardsharks.android"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registering a handler for the market details URI lets the second call start an activity
        // with that URI.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(market, store);
        utils.nativeCallOpenGooglePlay();
        assertEquals(market.getData(), shadowOf(application).getNextStartedActivity().getData());
    }

    @Test
    public void loadRccResourceReadsTheRawResourceOrGivesNothing() {
        // A known raw resource comes back as its bytes; an unknown name gives an empty array, not
        // null.
        assertTrue(new String(utils.nativeCallLoadRccResource("placeholder")).startsWith("qres placeholder"));
        assertEquals(0, utils.nativeCallLoadRccResource("missing").length);
    }
}
