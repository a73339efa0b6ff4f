/*
 * Checks the main activity through its native-call entry points and lifecycle. It covers start-up
 * of services and the splash, the timed logo swap and badge reset on resume, analytics switching
 * between production and non-production builds, user updates, moving to the background, routing of
 * unhandled activity results, and teardown on destroy. Side effects are read from Robolectric
 * shadows, captured logs and the nativeCalls record kept by AppTestCase.
 */
package com.brivario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivario.cardsharks.android.R;
import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.libs.AndroidFirebaseAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HeadsupPokerActivityTest extends AppTestCase {

    @Test
    public void startSetsUpServicesAdaptersAndSplash() {
        HeadsupPokerActivity activity = startActivity();

        assertTrue(activity.getApplication() instanceof HeadsupPokerApplication);
        // Library calls are checked through their log lines, which logged matches as substrings.
        assertTrue(logged("FirebaseAnalytics", "getInstance(com.brivario.cardsharks.android)"));
        assertTrue(logged("Fabric", "with(CrashlyticsNdk)"));
        assertTrue(logged("AppsFlyerLib", "enableUninstallTracking(000000000000)"));
        assertNotNull(activity.nativeCallGetStoreAdapter());
        assertNotNull(activity.nativeCallGetLocalNotificationAdapter());
        assertNotNull(activity.nativeCallGetNativeUtils());
        // The splash is the most recent dialog shown during start-up.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNotNull(splash.findViewById(R.id.splash_logo_image_view));
        // Only the keep-screen-on bit is tested; any other window flags are ignored.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    }

    @Test
    public void resumeShowsLogoThenPreloaderAndRemovesBadge() {
        startActivity();
        ImageView logo = ShadowDialog.getLatestDialog().findViewById(R.id.splash_logo_image_view);
        assertEquals(R.drawable.bg_gdlogo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // At 999 ms the logo is unchanged, and 1 ms later it is the preloader, so the swap happens
        // exactly 1000 ms after start; moving that delay breaks these two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(R.drawable.bg_gdlogo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(R.drawable.bg_preloader, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // The last broadcast sent must be the badge update, clearing the count to 0 for this
        // activity class; the -1 default makes a missing extra fail the check.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(HeadsupPokerActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void hideNativeSplashDismissesItForLaterResumes() {
        ActivityController<HeadsupPokerActivity> controller = Robolectric.buildActivity(HeadsupPokerActivity.class).setup();
        // Captured before hiding, so the same dialog can be checked after a later pause and
        // resume.
        Dialog splash = ShadowDialog.getLatestDialog();

        controller.get().nativeCallHideNativeSplash();
        // The pause and resume check that the hidden splash stays hidden on a later resume.
        controller.pause().resume();

        assertFalse(splash.isShowing());
    }

    @Test
    public void productionBuildSwitchesAnalytics() {
        HeadsupPokerActivity activity = startActivity();

        // In production, Firebase events are logged and AppsFlyer gives a non-empty id; outside
        // production, events are not logged and the id is empty.
        activity.nativeCallSetProductionBuild(true);
        AndroidFirebaseAdapter.nativeCallLogEvent("table_joined");
        assertTrue(logged("FirebaseAnalytics", "logEvent(table_joined"));
        assertNotEquals("", AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(activity));

        activity.nativeCallSetProductionBuild(false);
        AndroidFirebaseAdapter.nativeCallLogEvent("table_left");
        // A different event name from the earlier one, so this log check cannot match the earlier
        // event.
        assertFalse(logged("FirebaseAnalytics", "logEvent(table_left"));
        assertEquals("", AndroidAppsFlyerAdapter.nativeCallAppsFlyerId(activity));
    }

    @Test
    public void updateUserReachesCrashlyticsAndAppsFlyer() {
        HeadsupPokerActivity activity = startActivity();
        activity.nativeCallSetProductionBuild(true);

        // The player id is passed on as text: 42 appears as setUserIdentifier(42) and
        // setCustomerUserId(42).
        activity.nativeCallUpdateUser(42, "Ann");
        assertTrue(logged("Crashlytics", "setUserIdentifier(42)"));
        assertTrue(logged("Crashlytics", "setUserName(Ann)"));
        assertTrue(logged("AppsFlyerLib", "setCustomerUserId(42)"));

        // No player and no name clear them.
        activity.nativeCallUpdateUser(0, "");
        assertTrue(logged("Crashlytics", "setUserIdentifier(null)"));
        assertTrue(logged("Crashlytics", "setUserName(null)"));
        assertTrue(logged("AppsFlyerLib", "setCustomerUserId(null)"));
    }

    @Test
    public void goToBackgroundMovesTaskBack() {
        HeadsupPokerActivity activity = startActivity();

        activity.nativeCallGoToBackground();

        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void activityResultTheStoreDoesNotHandleReachesFacebook() {
        HeadsupPokerActivity activity = startActivity();
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();

        // The Facebook login request code, with a cancelled result and no data, is not the
        // store's, so the result goes on to Facebook and the login failure reaches native with
        // reason null.
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);

        assertTrue(nativeCalls.contains("loginFail null"));
    }

    @Test
    public void destroyTearsDownNativeCrashlyticsAndResetsLoadedInfo() {
        ActivityController<HeadsupPokerActivity> controller = Robolectric.buildActivity(HeadsupPokerActivity.class).setup();
        // Crashlytics init waits for the native side: nothing is recorded at start-up, and marking
        // native loaded sends the single initCrashlytics call.
        assertTrue(nativeCalls.isEmpty());
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        assertEquals("[initCrashlytics]", nativeCalls.toString());

        controller.pause().stop().destroy();

        assertEquals("[initCrashlytics, destroyCrashlytics]", nativeCalls.toString());
        // A runnable registered after destroy does not run, which shows that destroy reset the
        // loaded flag.
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
            @Override
            public void run() {
                nativeCalls.add("ran");
            }
        });
        assertEquals("[initCrashlytics, destroyCrashlytics]", nativeCalls.toString());
    }
}
