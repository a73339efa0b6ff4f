/*
 * Stand-in for the Crashlytics kit of native crashes, a service that can't be had here; the game's
 * native side starts and stops its own part.
 */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
