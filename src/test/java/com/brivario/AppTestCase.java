/*
 * Base for the app's Robolectric tests. The shadows registered in @Config replace native method
 * calls with entries in nativeCalls, so tests can assert which callbacks ran and in what order.
 * clearState runs before each test and resets that record, the loaded-native flag, AppsFlyer, the
 * Facebook token and the launcher lookup. tearDown destroys the billing manager singleton after
 * each test. The helpers start the main activity through its full launch sequence and search the
 * captured log output.
 */
package com.brivario;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.brivario.billing.AndroidStoreAdapter;
import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.libs.AndroidCrashlyticsAdapter;
import com.brivario.libs.AndroidFacebookAdapter;
import com.brivario.localnotification.AndroidLocalNotificationReceiver;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.brivario.utils.AndroidInternetConnectionReceiver;
import com.facebook.AccessToken;

import eu.zenlavio.billing.core.GooglePlayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Robolectric hosts it. The shadows below record the native side's callbacks
 * in order; the app's static state is cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestCase.NativeStore.class, AppTestCase.NativeCrashlytics.class, AppTestCase.NativeFacebook.class,
        AppTestCase.NativeNotification.class, AppTestCase.NativeConnection.class})
public abstract class AppTestCase {

    // Static because the shadow methods are static; it is shared by every test in the run, which
    // is why clearState empties it first.
    protected static final List<String> nativeCalls = new ArrayList<>();

    @Before
    public void clearState() {
        nativeCalls.clear();
        // These statics survive from one test to the next, so each is put back to its off state
        // before the test runs.
        AndroidCppLoadedInfo.reset();
        AndroidAppsFlyerAdapter.setEnabled(false);
        AccessToken.setCurrentAccessToken(null);
        // The device's launcher takes the badge count broadcast.
        ResolveInfo launcher = new ResolveInfo();
        // Registering the launcher for the badge action lets package-manager lookups for that
        // intent find a receiver.
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher";
        launcher.activityInfo.name = "com.android.launcher.BadgeReceiver";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }

    @After
    public void tearDown() {
        // Destroying the singleton after each test keeps a manager set up in one test from
        // carrying into the next.
        GooglePlayManager.INSTANCE.destroy(true);
    }

    protected static HeadsupPokerActivity startActivity() {
        // setup() drives create, start, postCreate, resume and visible, so the returned activity
        // is fully running.
        return Robolectric.buildActivity(HeadsupPokerActivity.class).setup().get();
    }

    // Matches a substring against every message logged under the tag, and returns false when the
    // tag has no entries.
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    // Each @Implementation replaces the native method of the same name on the target class and
    // records the call as a tag followed by its arguments; for example, a cancelled buy becomes
    // 'failed chips_small: User canceled.'.
    @Implements(AndroidStoreAdapter.class)
    public static class NativeStore {
        @Implementation
        protected static void nativeTellQtInAppIsReadyForVerifying(String purchaseInfo) {
            nativeCalls.add("readyForVerifying " + purchaseInfo);
        }

        @Implementation
        protected static void nativePassInAppItemsToQt(String inAppItems) {
            nativeCalls.add("items " + inAppItems);
        }

        @Implementation
        protected static void nativeTellQtInAppPurchaseFailed(String sku, String reason) {
            nativeCalls.add("failed " + sku + ": " + reason);
        }

        @Implementation
        protected static void nativeTellQtInAppWasConsumed(String purchaseInfo) {
            nativeCalls.add("consumed " + purchaseInfo);
        }

        @Implementation
        protected static void nativeTellQtInAppPurchasingStarted(String sku) {
            nativeCalls.add("started " + sku);
        }
    }

    // Only init and destroy are recorded; tests check Crashlytics' lifecycle through their order.
    @Implements(AndroidCrashlyticsAdapter.class)
    public static class NativeCrashlytics {
        @Implementation
        protected static void nativeInitCrashlytics() {
            nativeCalls.add("initCrashlytics");
        }

        @Implementation
        protected static void nativeDestroyCrashlytics() {
            nativeCalls.add("destroyCrashlytics");
        }
    }

    @Implements(AndroidFacebookAdapter.class)
    public static class NativeFacebook {
        @Implementation
        protected static void nativeFacebookLoginFail(String reason) {
            nativeCalls.add("loginFail " + reason);
        }

        @Implementation
        protected static void nativeFacebookLoginSuccessWithToken(String token) {
            nativeCalls.add("loginSuccess " + token);
        }

        @Implementation
        protected static void nativeFacebookRestoreLoginFail() {
            nativeCalls.add("restoreFail");
        }
    }

    @Implements(AndroidLocalNotificationReceiver.class)
    public static class NativeNotification extends ShadowBroadcastReceiver {
        @Implementation
        protected static void nativeLocalNotificationClickedWithId(String notificationId, String timestamp) {
            nativeCalls.add("notificationClicked " + notificationId + " " + timestamp);
        }
    }

    @Implements(AndroidInternetConnectionReceiver.class)
    public static class NativeConnection extends ShadowBroadcastReceiver {
        @Implementation
        protected static void nativeInternetConectionUpdated(boolean hasInternetConnection) {
            nativeCalls.add("connection " + hasInternetConnection);
        }
    }
}
