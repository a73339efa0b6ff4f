/*
 * Starts Crashlytics with its NDK kit through Fabric. The native side is started or stopped only
 * once native code is loaded. The class also sets the reported user id and name.
 */
package com.brivario.libs;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.brivario.utils.AndroidCppLoadedInfo;

import io.fabric.sdk.android.Fabric;

public class AndroidCrashlyticsAdapter
{
    public static void initialize(Activity activity)
    {
        Fabric.with(activity, new Crashlytics(), new CrashlyticsNdk());

	    // Start native Crashlytics once the native code is loaded.
	try
	{
        // Any Throwable from scheduling is swallowed, so a scheduling failure does not reach the
        // caller.
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
        {
            @Override
            public void run()
            {
                initNativeCrashlytics();
            }
        });
	}
	catch (Throwable t)
	{
	}
    }

    /**
     * Scheduled the same way as start-up, so it also waits until native code is loaded.
     */
    public static void destroy()
    {
	try
	{
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
        {
            @Override
            public void run()
            {
                nativeDestroyCrashlytics();
            }
        });
	}
	catch (Throwable t)
	{
	}
    }

    static void initNativeCrashlytics()
    {
        nativeInitCrashlytics();
    }

    public static void setUserInfo(final int playerId, final String userName)
    {
        // Non-positive ids and empty names are passed as null; for example, id 0 with name ""
        // passes null for both.
        Crashlytics.setUserIdentifier(playerId > 0 ? Integer.toString(playerId) : null);
        Crashlytics.setUserName(!TextUtils.isEmpty(userName) ? userName : null);
    }

    @Keep
    private static native void nativeDestroyCrashlytics();

    @Keep
    private static native void nativeInitCrashlytics();
}
