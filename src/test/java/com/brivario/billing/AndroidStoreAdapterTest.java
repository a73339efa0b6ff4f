/*
 * Drives the store adapter end to end against a billing service bound in through Robolectric that
 * holds one product, chips_small at $0.99 (990000 micros, USD). Each test calls the adapter's
 * native entry points, runs the main looper so posted billing callbacks are delivered, and reads
 * the outcome from nativeCalls and the store's own state. Covered are setup, item fetch, failed
 * setup, cancelled, refused and paid purchases, restore of an already owned purchase, failed
 * consumption and teardown.
 */
package com.brivario.billing;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.StoreStandIn;
import com.brivario.AppTestCase;
import com.brivario.HeadsupPokerActivity;
import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.zenlavio.billing.core.GooglePlayManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AndroidStoreAdapterTest extends AppTestCase {

    private static final String SKU = "chips_small";

    private Application application;
    private StoreStandIn store;
    private HeadsupPokerActivity activity;
    private AndroidStoreAdapter adapter;

    @Before
    public void bindStoreAndStart() throws Exception {
        application = RuntimeEnvironment.getApplication();
        store = new StoreStandIn(application);
        store.addProduct(SKU, "Small chips", "1000 chips", "$0.99", 990000, "USD");
        // The store is registered as the service for the billing component before the activity
        // starts, so the helper's bind request connects to it.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        activity = startActivity();
        adapter = activity.nativeCallGetStoreAdapter();
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        AndroidAppsFlyerAdapter.setEnabled(true);
        // Start-up callbacks are dropped so each test's record begins empty.
        nativeCalls.clear();
    }

    /**
     * Runs every task queued on the main looper, where the connection callback and the helper's
     * posted results arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Setup and fetch each need an idle before the record is cleared, leaving only the test's own
     * calls.
     */
    private void setUpAndFetch(int playerId) {
        adapter.nativeCallInitGooglePlayManagerForPlayer(playerId);
        idle();
        adapter.nativeCallFetchIapInfoForProducts(new String[]{SKU});
        idle();
        nativeCalls.clear();
    }

    private void buyAndReturnFromStore() {
        adapter.nativeCallBuyProduct(SKU, 42);
        // Robolectric records the started buy screen instead of showing it; its request code is
        // sent back with the store's result so handleActivityResult recognises the flow.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(request.requestCode, store.buyResultCode(), store.buyResultData());
        idle();
    }

    /**
     * Strips the call's tag and parses the rest as JSON; when the tag differs, the assertion
     * message shows the whole call.
     */
    private static JsonObject nativeJson(int index, String prefix) {
        String call = nativeCalls.get(index);
        assertTrue(call, call.startsWith(prefix));
        return JsonParser.parseString(call.substring(prefix.length())).getAsJsonObject();
    }

    @Test
    public void setupThenFetchPassesItemDetailsToNative() {
        adapter.nativeCallInitGooglePlayManagerForPlayer(42);
        idle();
        // 1 means setup finished with billing supported.
        assertEquals(1, GooglePlayManager.INSTANCE.getResponseCode());

        adapter.nativeCallFetchIapInfoForProducts(new String[]{SKU});
        idle();

        assertEquals(1, nativeCalls.size());
        JsonObject item = JsonParser.parseString(nativeCalls.get(0).substring("items ".length()))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(SKU, item.get("sku").getAsString());
        assertEquals("Small chips", item.get("title").getAsString());
        assertEquals("$0.99", item.get("price").getAsString());
        assertEquals("USD", item.get("currency").getAsString());
        // priceAmount comes from the micros: 990000 / 1000000 = 0.99.
        assertEquals("0.99", item.get("priceAmount").getAsString());
    }

    @Test
    public void fetchBeforeSetupHasFinishedWaitsForIt() {
        adapter.nativeCallInitGooglePlayManagerForPlayer(42);
        adapter.nativeCallFetchIapInfoForProducts(new String[]{SKU});
        // Nothing arrives before idle: the fetch waits until setup has connected.
        assertTrue(nativeCalls.isEmpty());

        idle();

        assertEquals(1, nativeCalls.size());
        assertTrue(nativeCalls.get(0).contains("\"title\":\"Small chips\""));
    }

    @Test
    public void unboundStoreIsAFailedSetupAndFetchesNothing() {
        // With the bind action unbindable, bindService returns false, so setup fails at once with
        // code 3.
        shadowOf(application).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");

        adapter.nativeCallInitGooglePlayManagerForPlayer(42);
        adapter.nativeCallFetchIapInfoForProducts(new String[]{SKU});
        idle();

        assertEquals(0, GooglePlayManager.INSTANCE.getResponseCode());
        assertTrue(nativeCalls.isEmpty());
    }

    @Test
    public void unpaidBuyIsCancelledAndTheResultStaysWithTheStore() {
        setUpAndFetch(42);

        buyAndReturnFromStore();

        // An unpaid buy comes back cancelled and is reported with the USER_CANCELLED message after
        // the started call.
        assertEquals("[started chips_small, failed chips_small: User canceled.]", nativeCalls.toString());
    }

    @Test
    public void buyWithoutPlayerIdFails() {
        setUpAndFetch(0);

        // Player 0 fails before the buy screen, so no started call is recorded.
        adapter.nativeCallBuyProduct(SKU, 0);
        idle();

        assertEquals("[failed chips_small: mPlayerId <= 0 just before buying!]", nativeCalls.toString());
    }

    @Test
    public void paidBuyIsVerifiedByNativeThenConsumed() {
        // Paid is set before the buy, so the store returns a successful result.
        store.setPaid(true);
        setUpAndFetch(42);

        buyAndReturnFromStore();

        assertEquals("started chips_small", nativeCalls.get(0));
        JsonObject info = nativeJson(1, "readyForVerifying ");
        assertEquals(SKU, info.get("productId").getAsString());
        assertEquals(42, info.get("playerId").getAsInt());
        assertEquals("$0.99", info.get("price").getAsString());
        assertEquals("USD", info.get("currency").getAsString());
        assertTrue(info.get("transactionId").getAsString().startsWith("GPA."));
        // The developer payload inside the signed JSON carries the buyer's uid, here 42.
        assertTrue(info.get("signedData").getAsString().contains("\"developerPayload\":\"{\\\"uid\\\":42"));
        assertTrue(!info.get("signature").getAsString().isEmpty());
        // Only two calls: consumption waits until native confirms verification.
        assertEquals(2, nativeCalls.size());

        // Confirming verification triggers consumption; afterwards the store holds no owned
        // purchase.
        adapter.nativeCallInAppVerified(SKU);
        idle();

        assertEquals("consumed chips_small", nativeCalls.get(2));
        assertTrue(logged("AppsFlyerLib", "trackEvent(af_purchase"));
        assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void ownedPurchaseVerifiedBeforeItWasFoundIsRestoredAndConsumed() {
        store.setPaid(true);
        // Creates an owned purchase for player 7 directly in the store, and confirms it before the
        // manager exists, so the confirmation must be kept until the purchase is found.
        store.getBuyIntent(3, application.getPackageName(), SKU, "inapp", "{\"uid\":7,\"currency\":\"USD\",\"price\":\"$0.99\"}");
        adapter.nativeCallInAppVerified(SKU);

        adapter.nativeCallInitGooglePlayManagerForPlayer(7);
        adapter.nativeCallFetchIapInfoForProducts(new String[]{SKU});
        idle();

        assertTrue(nativeCalls.get(0).startsWith("items "));
        assertEquals(7, nativeJson(1, "readyForVerifying ").get("playerId").getAsInt());
        assertEquals("consumed chips_small", nativeCalls.get(2));
        // Exactly three calls: the items, the restored purchase sent for verification, then its
        // consumption.
        assertEquals(3, nativeCalls.size());
    }

    @Test
    public void storeRefusalsAndFailedConsumptionReachNative() throws Exception {
        setUpAndFetch(42);
        adapter.nativeCallBuyProduct("chips_unknown", 42);
        idle();
        // The store refuses an unknown SKU, and the refusal message reaches native with that SKU.
        assertEquals("[started chips_unknown, failed chips_unknown: Unable to buy item chips_unknown.]", nativeCalls.toString());

        nativeCalls.clear();
        store.setPaid(true);
        buyAndReturnFromStore();
        // The purchase token is read from the signed data so the test can consume the purchase
        // directly in the store, which makes the adapter's own consume fail.
        String token = nativeJson(1, "readyForVerifying ").get("signedData").getAsString();
        token = JsonParser.parseString(token).getAsJsonObject().get("purchaseToken").getAsString();
        assertEquals(0, store.consumePurchase(3, "", token));

        adapter.nativeCallInAppVerified(SKU);
        idle();

        // The non-zero consume response reaches native as a failure carrying the helper's message.
        assertEquals("failed chips_small: Error consuming sku chips_small", nativeCalls.get(2));
    }

    @Test
    public void clearTearsTheManagerDown() {
        setUpAndFetch(42);

        adapter.nativeCallClearGooglePlayManager();
        adapter.nativeCallBuyProduct(SKU, 42);

        assertEquals(0, GooglePlayManager.INSTANCE.getResponseCode());
        // Clearing unbinds exactly one service connection, and a buy made afterwards fails at
        // once.
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertEquals("[failed chips_small: GooglePlayManager is not initialized!]", nativeCalls.toString());
    }
}
