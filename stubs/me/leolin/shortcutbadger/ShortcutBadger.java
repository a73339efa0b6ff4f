/*
 * Replacement for the ShortcutBadger library under the obfuscated names that the app calls:
 * a(context, count) sets the launcher badge of the app's launcher activity through the launcher
 * badge broadcast, and a(context) removes it.
 */
package me.leolin.shortcutbadger;

import android.content.Context;
import android.content.Intent;

public final class ShortcutBadger {

    public static void a(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("No launcher activity in " + context.getPackageName());
        }
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", context.getPackageName());
        badge.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(badge);
    }

    public static void a(Context context) {
        a(context, 0);
    }
}
