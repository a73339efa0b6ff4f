/*
 * Connects the native game code to the GooglePlayManager billing singleton. The constructor wires
 * one item finder, verifier, payload provider and listener, and
 * nativeCallInitGooglePlayManagerForPlayer registers them with the manager for a player. Product
 * queries, purchases and verification results come in through the @Keep nativeCall methods;
 * purchase start and failure go back through static native methods run via
 * AndroidCppLoadedInfo.runWhenCppLoaded.
 */
package com.brivario.billing;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

import com.brivario.utils.AndroidCppLoadedInfo;

import eu.zenlavio.billing.core.GooglePlayInAppItem;
import eu.zenlavio.billing.core.GooglePlayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class AndroidStoreAdapter {

    private static final Logger logger = Logger.getLogger(AndroidStoreAdapter.class.getSimpleName());

    private final Activity activity;
    private AndroidInAppItemFinder itemFinder = null;
    /**
     * The listener gets the same verifier the manager is given, and nativeCallInAppVerified
     * completes verification on that one instance.
     */
    private InAppBillingListener listener = null;
    private PurchaseVerifier verifier = null;
    private DeveloperPayloadProvider playerHolder = null;

    public AndroidStoreAdapter(Activity activity) {
        this.activity = activity;
        this.itemFinder = new AndroidInAppItemFinder();
        this.verifier = new PurchaseVerifier();
        this.playerHolder = new DeveloperPayloadProvider();
        this.listener = new InAppBillingListener(verifier);
    }

    /**
     * A throwing manager counts as not handled, so the activity passes the result on to its base
     * class and the Facebook adapter.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        try {
            result = GooglePlayManager.INSTANCE.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            logger.severe("onActivityResult exception: " + ex.getMessage());
        }
        return result;
    }

    @Keep
    public void nativeCallFetchIapInfoForProducts(String[] productIdentifiers) {
        // Each call replaces the inventory, every SKU becoming a consumable, auto-consumable item;
        // fetching [a, b] then [c] leaves only c findable.
        ArrayList<GooglePlayInAppItem> androidItems = new ArrayList<GooglePlayInAppItem>();
        for(String sku : productIdentifiers) {
            androidItems.add(new AndroidInAppItem(sku, true, true));
        }
        itemFinder.setItems(androidItems);
        try {
            // Arrays.asList is a fixed-size view over the caller's array.
            List<String> skus = Arrays.asList(productIdentifiers);
            // With response code 1 the details are queried now; otherwise the SKUs are parked on
            // the listener as pending.
            if(GooglePlayManager.INSTANCE.getResponseCode() == 1) {
                GooglePlayManager.INSTANCE.querySkuDetails("inapp", skus);
            } else {
                listener.setPendingSkus(skus);
            }
        } catch(Exception ex) {
            logger.severe("fetchIapInfoForProducts exception: " + ex.getMessage());
        }
    }

    @Keep
    public void nativeCallInitGooglePlayManagerForPlayer(int playerId) {
        try {
            // The player id is stored in the provider before initialize receives it.
            playerHolder.setPlayerId(playerId);
            GooglePlayManager.INSTANCE.setPurchaseListener(listener);
            GooglePlayManager.INSTANCE.initialize(activity.getApplicationContext(), verifier, playerHolder, itemFinder);
        } catch(Exception ex) {
            logger.severe("initGooglePlayManagerForPlayer exception: " + ex.getMessage());
        }
    }

    @Keep
    public void nativeCallBuyProduct(final String sku, int playerId) {
        try {
            // Started is reported only after launchPurchaseFlow returns without throwing. A throw
            // reports failure with the exception's localized message instead. Both reports go
            // through AndroidCppLoadedInfo.runWhenCppLoaded.
            GooglePlayManager.INSTANCE.launchPurchaseFlow(activity, sku);
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                public void run() {
                    nativeTellQtInAppPurchasingStarted(sku);
                }
            });
        } catch(final Exception ex) {
            logger.severe("nativeCallBuyProduct exception: " + ex.getMessage());
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                public void run() {
                    nativeTellQtInAppPurchaseFailed(sku, ex.getLocalizedMessage());
                }
            });
        }
    }

    @Keep
    public void nativeCallInAppVerified(String purchaseInfo) {
        // The string is passed on unchanged to the shared verifier.
        verifier.completeVerification(purchaseInfo);
    }

    @Keep
    public void nativeCallClearGooglePlayManager() {
        // The player id returns to 0 before the manager is torn down.
        playerHolder.setPlayerId(0);
        GooglePlayManager.INSTANCE.destroy(true);
    }

    /**
     * Implemented in native code; the package-private ones are reachable from the rest of this
     * package, while the started callback is private and used only by nativeCallBuyProduct.
     */
    @Keep
    static native void nativeTellQtInAppIsReadyForVerifying(String purchaseInfo);

    @Keep
    static native void nativePassInAppItemsToQt(String inAppItems);

    @Keep
    static native void nativeTellQtInAppPurchaseFailed(String sku, String reason);

    @Keep
    static native void nativeTellQtInAppWasConsumed(String purchaseInfo);

    @Keep
    private static native void nativeTellQtInAppPurchasingStarted(String sku);
}
