/*
 * Sends purchases, registration and named events to AppsFlyer, and updates its customer id and
 * uninstall token. All of this is gated by a static flag set through setEnabled. While the flag is
 * off, each call is logged instead, and the id query returns an empty string. initialize must run
 * first so that appContext is set for event tracking.
 */
package com.brivario.libs;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.appsflyer.AppsFlyerLib;
import com.brivario.billing.AndroidProductInfo;
import com.brivario.cardsharks.android.R;

import eu.zenlavio.billing.utils.Purchase;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class AndroidAppsFlyerAdapter
{
    private final static Logger logger = Logger.getLogger(AndroidAppsFlyerAdapter.class.getSimpleName());
    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;

    /**
     * Starts false, so nothing is sent to AppsFlyer until setEnabled(true).
     */
    private static boolean enabled = false;

    public static void initialize(Application application)
    {
        AppsFlyerLib.getInstance().enableUninstallTracking(application.getResources().getString(R.string.firebaseSenderId));
        AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().a(false);
        appContext = application;
    }

    public static void sendInAppPurchaseEvent(Purchase purchase)
    {
        final AndroidProductInfo productInfo = new AndroidProductInfo(purchase);

        float revenue = 0.f;
        try
        {
            // A price that is not a number leaves revenue at 0.
            revenue = Float.parseFloat(productInfo.getPrice());
        }
        catch (NumberFormatException e)
        {
        }

        // The same map is logged when tracking is disabled, which shows exactly what would have
        // been sent.
        final Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", revenue);
        eventValues.put("af_content_type", purchase.getItemType());
        eventValues.put("af_content_id", purchase.getSku());
        eventValues.put("af_currency", productInfo.getCurrency());

        if (enabled)
            AppsFlyerLib.getInstance().trackEvent(appContext, "af_purchase", eventValues);
        else
            logger.info("sendInAppPurchaseEvent: " + eventValues);
    }

    public static void setCustomerUserId(int playerId)
    {
        if (enabled)
        {
            // A non-positive player id is sent as null rather than as its digits; for example, 0
            // gives null and 42 gives "42".
            final String id = playerId > 0 ? Integer.toString(playerId) : null;
            AppsFlyerLib.getInstance().setCustomerUserId(id);
        }
        else
            logger.info("updateUser: " + playerId);
    }

    public static void setEnabled(boolean enable)
    {
        enabled = enable;
    }

    /**
     * Called from the instance id service when its token refreshes; ignored while disabled.
     */
    static void updateUninstallToken(Context appContext, String refreshedToken)
    {
        if (enabled)
            AppsFlyerLib.getInstance().updateServerUninstallToken(appContext, refreshedToken);
    }

    @Keep
    public static String nativeCallAppsFlyerId(Context context)
    {
        return enabled ? AppsFlyerLib.getInstance().getAppsFlyerUID(context) : "";
    }

    @Keep
    public static void nativeCallSendRegistrationEvent()
    {
        if (enabled)
        {
            // An empty value map is sent, because this event carries no extra data.
            final Map<String, Object> logEvents = new HashMap<>();

            AppsFlyerLib.getInstance().trackEvent(appContext, "af_complete_registration", logEvents);
        }
        else
            logger.info("trackEvent: af_complete_registration");
    }

    @Keep
    public static void nativeCallLogEvent(String eventName)
    {
        if (enabled)
        {
            final Map<String, Object> logEvents = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(appContext, eventName, logEvents);
        }
        else
            logger.info("trackEvent: " + eventName);
    }
}
