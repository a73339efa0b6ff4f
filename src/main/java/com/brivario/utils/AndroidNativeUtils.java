/*
 * Answers queries about device, app and environment, each Keep-annotated method returning a plain
 * string, byte array or boolean, or starting an activity. Failures map to fallback values instead
 * of being thrown: null for the advertising id, 0.0.0 for the app version and an empty array for
 * resources.
 */
package com.brivario.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.brivario.cardsharks.android.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public class AndroidNativeUtils {

    private static final Logger logger = Logger.getLogger(AndroidNativeUtils.class.getSimpleName());
    private final Activity activity;

    public AndroidNativeUtils(Activity activity) { this.activity = activity;}

    /**
     * Screen size classes are ordered, so masking and comparing with LARGE counts both large and
     * xlarge screens as tablets; normal and small count as phones.
     */
    private boolean isTabletScreen() {
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private String getAppPackageName() {
        return activity.getApplicationContext().getPackageName();
    }

    @Keep
    public String nativeCallAdvertisingId() {
        // Stays null when ad tracking is limited or the lookup fails; the lookup blocks and throws
        // IllegalStateException on the main thread, which also ends up here as null.
        String advertisingId = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            if (adInfo != null) {
                if (!adInfo.isLimitAdTrackingEnabled()) {
                    advertisingId = adInfo.getId();
                }
            }
        } catch (IllegalStateException | IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            logger.severe("advertisingId exception: " + e);
        }
        return advertisingId;
    }

    @Keep
    public String nativeCallGetOperatingSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @Keep
    public void nativeCallOpenGooglePlay() {
        try {
            // If no app handles the market URI, a toast tells the user instead.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + getAppPackageName()));
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getResources().getString(R.string.couldnt_launch_google_play),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Keep
    public String nativeCallDeviceCategory() {
        return isTabletScreen() ? "Tablet" : "Phone";
    }

    @Keep
    public String nativeCallDeviceVersion() {
        // Manufacturer, model and build display string joined by single spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DISPLAY;
    }

    @Keep
    public String nativeCallDeviceSecure() {
        return Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Keep
    public String nativeCallAppVersion() {
        // Fallback when the package lookup throws.
        String version = "0.0.0";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            logger.severe("appVersion exception: " + e.getMessage());
        }
        return version;
    }

    @Keep
    public byte[] nativeCallLoadRccResource(String resourceName) {
        // Looks up a raw resource by name; getIdentifier returns 0 when none exists, so a missing
        // resource and a failed read both yield an empty array.
        int resource = activity.getResources().getIdentifier(resourceName, "raw", activity.getPackageName());

        if (0 == resource) {
            return new byte[0];
        }

        InputStream in = activity.getResources().openRawResource(resource);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bufferSize = 1024;
        int len;
        byte[] buffer = new byte[bufferSize];

        try {
            // Copies in 1024-byte chunks until read returns -1: a 2500-byte resource reads as
            // 1024, 1024 and 452 bytes.
            while ((len = in.read(buffer, 0, bufferSize)) >= 0) {
                out.write(buffer, 0, len);
            }
            in.close();
        } catch (IOException e) {
            logger.severe("loadRccResource exception: " + e.getMessage());
            return new byte[0];
        }

        return out.toByteArray();
    }

    @Keep
    public boolean nativeCallHasInternetConnection() {
        // Uses the activity as context, so the null-context branch is not reached here.
        return AndroidInternetConnectionReceiver.hasInternetConnection(activity);
    }

}
