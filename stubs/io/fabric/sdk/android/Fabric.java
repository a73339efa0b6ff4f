/*
 * Stand-in for Fabric, which starts the Crashlytics kits; a service that can't be had here. It
 * says which kits it was given through android.util.Log under the tag "Fabric".
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Returns nothing; the real Fabric.with returns Fabric.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "with(" + kit.getClass().getSimpleName() + ")");
        }
    }
}
