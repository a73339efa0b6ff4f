/*
 * Runs the Qt app as its Android activity and gives the native side access to platform helpers.
 * onCreate starts the Qt base, sets up the Crashlytics and AppsFlyer adapters, creates the
 * notification, store and native-utils helpers, and shows a full-screen splash dialog. The @Keep
 * nativeCall methods hand out those helpers and set analytics, user identity and splash state. The
 * splashDialog field is shared by onResume, onDestroy and nativeCallHideNativeSplash; once the
 * last one clears it, the other two skip the splash.
 */
package com.brivario;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivario.billing.AndroidStoreAdapter;
import com.brivario.cardsharks.android.R;
import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.libs.AndroidCrashlyticsAdapter;
import com.brivario.libs.AndroidFacebookAdapter;
import com.brivario.libs.AndroidFirebaseAdapter;
import com.brivario.libs.AndroidShortcutBadgeAdapter;
import com.brivario.localnotification.AndroidLocalNotificationAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.brivario.utils.AndroidNativeUtils;

import org.qtproject.qt5.android.bindings.QtActivity;

public class HeadsupPokerActivity extends QtActivity {

    /**
     * Created once in onCreate and returned as the same instances by the getters below; null
     * before onCreate runs.
     */
    private AndroidLocalNotificationAdapter localNotificationAdapter = null;
    private AndroidStoreAdapter storeAdapter = null;
    private AndroidNativeUtils nativeUtils = null;

    /**
     * Non-null from onCreate until nativeCallHideNativeSplash clears it.
     */
    private Dialog splashDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        try {
            // Catching here lets the adapters, helpers and splash below still be set up when the
            // base start-up throws.
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            // Start-up errors of the Qt base activity are ignored.
        }

        AndroidCrashlyticsAdapter.initialize(this);
        AndroidAppsFlyerAdapter.initialize(getApplication());

        localNotificationAdapter = new AndroidLocalNotificationAdapter(this);
        storeAdapter = new AndroidStoreAdapter(this);
        nativeUtils = new AndroidNativeUtils(this);

        splashDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Immersive flags need API 19 or later. The splash dialog has its own window, so it gets
        // the same flags, and FLAG_NOT_FOCUSABLE keeps that window from taking key input focus.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            splashDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // The animation style is set before show so it applies when the dialog appears.
        splashDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        splashDialog.setContentView(getLayoutInflater().inflate(R.layout.android_splash, null));
        splashDialog.show();

        // Keeps the screen on, drops the window background drawable, and makes the volume keys
        // change the music stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(null);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidShortcutBadgeAdapter.removeBadgeCount(getApplicationContext());

        // Each resume shows the bg_gdlogo image, then swaps to bg_preloader 1000 ms later; the
        // Handler is created on the main thread, so the swap runs there.
        if (splashDialog != null) {
            final ImageView logoView = splashDialog.findViewById(R.id.splash_logo_image_view);
            logoView.setImageResource(R.drawable.bg_gdlogo);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    logoView.setImageResource(R.drawable.bg_preloader);
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store adapter gets the first chance; only when it is null or returns false do the Qt
        // base and the Facebook adapter see the result, so a result it handles reaches neither.
        if (storeAdapter == null || !storeAdapter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            AndroidFacebookAdapter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity.
        if (splashDialog != null) {
            splashDialog.dismiss();
        }
        super.onDestroy();
        AndroidCrashlyticsAdapter.destroy();
        AndroidCppLoadedInfo.reset();
    }

    @Keep
    public AndroidLocalNotificationAdapter nativeCallGetLocalNotificationAdapter() {
        return localNotificationAdapter;
    }

    @Keep
    public void nativeCallSetProductionBuild(boolean isProduction) {
        // One flag drives both: false turns off AppsFlyer and Firebase analytics together.
        AndroidAppsFlyerAdapter.setEnabled(isProduction);
        AndroidFirebaseAdapter.setAnalyticsEnabled(isProduction);
    }

    @Keep
    public void nativeCallUpdateUser(int playerId, String socialId) {
        AndroidCrashlyticsAdapter.setUserInfo(playerId, socialId);
        AndroidAppsFlyerAdapter.setCustomerUserId(playerId);
    }

    @Keep
    public void nativeCallHideNativeSplash() {
        // Clearing the field makes onResume's image swap and onDestroy's dismissal skip the splash
        // from now on.
        splashDialog.dismiss();
        splashDialog = null;
    }

    @Keep
    public AndroidNativeUtils nativeCallGetNativeUtils() {
        return nativeUtils;
    }

    @Keep
    public AndroidStoreAdapter nativeCallGetStoreAdapter() {
        return storeAdapter;
    }

    @Keep
    public void nativeCallGoToBackground() {
        // true moves the whole task back even when this is not the root activity; the activity is
        // not finished.
        moveTaskToBack(true);
    }
}
