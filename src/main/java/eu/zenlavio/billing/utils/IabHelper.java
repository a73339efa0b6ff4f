/*
 * Wraps Google Play's in-app billing service, API version 3. startSetup binds to the service and
 * checks that it supports in-app items. After that, querySkuDetails, launchPurchaseFlow, consume
 * and queryInventory call the service directly on the caller's thread; they read the service field
 * that the connection callback sets, so setup must have connected first. Each outcome becomes an
 * IabResult and is posted through the Handler, so listeners run on the Handler's thread and never
 * inside the call. A buy is started by launchPurchaseFlow and finished by handleActivityResult,
 * paired through the SKU and request code kept between them; paid and owned purchases go to the
 * PurchaseVerifier.
 */
package eu.zenlavio.billing.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import eu.zenlavio.billing.api.PurchaseVerifier;
import eu.zenlavio.billing.utils.listeners.PurchaseFinishedListener;
import eu.zenlavio.billing.utils.listeners.QueryInventoryListener;
import eu.zenlavio.billing.utils.listeners.SetupFinishedListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client of Google Play's in-app billing service (API version 3, items of type "inapp"). The
 * service is called on the caller's thread; every listener call goes through the Handler.
 */
public class IabHelper {

    /**
     * Passed on every service call; startSetup asks the store whether this version supports items
     * of type inapp.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Local failure codes for cases where no usable store response exists; they are negative, and
     * IabResult treats only 0 as success, so each reads as a failure.
     */
    private static final int REMOTE_EXCEPTION = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int SEND_INTENT_FAILED = -1004;
    private static final int USER_CANCELLED = -1005;

    private final Context context;
    private final Handler handler;
    private final PurchaseVerifier verifier;
    /**
     * Kept so dispose can unbind the same connection; it is null before startSetup and after
     * dispose.
     */
    private ServiceConnection connection = null;
    /**
     * Set from the binder when the connection arrives and cleared on disconnect and dispose; the
     * service calls below read it directly.
     */
    private IInAppBillingService service = null;
    /**
     * True only while connected and after the store answered 0 to the support check.
     */
    private boolean setupDone = false;
    /**
     * Together with purchasingSku, this pairs a buy with its activity result: a non-null SKU means
     * a flow is in progress, and only a result with this request code is accepted.
     */
    private int purchaseRequestCode = 0;
    private String purchasingSku = null;

    public IabHelper(Context context, Handler handler, PurchaseVerifier verifier) {
        this.context = context;
        this.handler = handler;
        this.verifier = verifier;
    }

    /**
     * Binds to the store's billing service and reports whether it supports in-app items.
     */
    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder arrives only through this callback, so service stays null until the
                // system connects.
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    // Only response 0 counts as supported; any other store code leaves setupDone
                    // false and is passed on unchanged in the result.
                    setupDone = response == 0;
                    result = new IabResult(response, setupDone ? "Setup successful." : "Billing v3 is not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(REMOTE_EXCEPTION, "Remote exception while setting up in-app billing.");
                }
                reportSetup(listener, result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection is kept on disconnect, so the system may connect again;
                // onServiceConnected then reruns the support check and reports setup a second
                // time.
                service = null;
                setupDone = false;
            }
        };
        // setPackage limits the bind to the store's own package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // bindService returns false when nothing can be bound; setup then fails at once with code
        // 3, and no connection callback follows.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            reportSetup(listener, new IabResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Returns 1 once setup has succeeded, else 0.
     */
    public int getResponseCode() {
        // 1 here means ready, unlike IabResult, where 0 is success; 0 covers not yet set up,
        // unsupported, disconnected and disposed alike.
        return setupDone ? 1 : 0;
    }

    public void querySkuDetails(String itemType, Inventory inventory, final List<String> skus, final PurchaseFinishedListener listener) {
        IabResult result;
        try {
            Bundle query = new Bundle();
            // Bundle carries string lists as ArrayList, so the SKUs are copied; the caller's list
            // itself is handed back to the listener.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
            int response = details.getInt(RESPONSE_CODE);
            // Details are read only on response 0; if one entry is bad JSON, the entries parsed
            // before it stay in the inventory while the result reports BAD_RESPONSE.
            if (response == 0) {
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
            }
            result = new IabResult(response, response == 0 ? "Sku details retrieved." : "Error querying sku details.");
        } catch (RemoteException e) {
            result = new IabResult(REMOTE_EXCEPTION, "Remote exception while querying sku details.");
        } catch (JSONException e) {
            result = new IabResult(BAD_RESPONSE, "Bad sku details: " + e.getMessage());
        }
        final IabResult detailsResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener gets the requested SKUs and the result, but not the inventory,
                // which the caller passed in and reads itself.
                listener.onSkuDetailsRetrieved(skus, detailsResult);
            }
        });
    }

    /**
     * Starts the store's buy screen for result; a refusal is reported as a failure for the SKU.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String payload, PurchaseFinishedListener listener) {
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buy.getInt(RESPONSE_CODE);
            // A non-zero store code, for example for an unknown SKU, fails the flow before any
            // state is recorded, so no activity result is expected for it.
            if (response != 0) {
                reportPurchaseFailure(listener, sku, new IabResult(response, "Unable to buy item " + sku + "."));
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Recorded before the buy screen starts, because its result comes back later through
            // handleActivityResult.
            purchaseRequestCode = requestCode;
            purchasingSku = sku;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            reportPurchaseFailure(listener, sku, new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow."));
        } catch (IntentSender.SendIntentException e) {
            reportPurchaseFailure(listener, sku, new IabResult(SEND_INTENT_FAILED, "Failed to send the purchase intent."));
        }
    }

    /**
     * Returns false for any result but that of the purchase flow in progress. A paid purchase goes
     * to the verifier; a cancelled or failed one is reported as a failure for the SKU being bought.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, PurchaseFinishedListener listener) {
        // Results with another request code, or any result when no flow is active, return false so
        // the host can route them elsewhere.
        if (purchasingSku == null || requestCode != purchaseRequestCode) {
            return false;
        }
        String sku = purchasingSku;
        // Cleared before reporting, so a second delivery of the same result is ignored.
        purchasingSku = null;
        // A missing RESPONSE_CODE extra counts as 0, and missing data counts as BAD_RESPONSE; for
        // example, RESULT_OK with null data reaches the failure report with -1002.
        int response = data != null ? data.getIntExtra(RESPONSE_CODE, 0) : BAD_RESPONSE;
        // Success needs both the activity result and the store's code to agree.
        if (resultCode == Activity.RESULT_OK && response == 0) {
            try {
                // Items of type "inapp" are consumable.
                verifier.onPurchaseVerified(new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE")), true);
                // On success the purchase listener is not called; the verifier alone takes the
                // purchase.
                return true;
            } catch (JSONException e) {
                // Unparseable purchase data falls through to the failure report below with
                // BAD_RESPONSE.
                response = BAD_RESPONSE;
            }
        }
        // RESULT_CANCELED takes precedence over any store code; for example, RESULT_OK with
        // response 7 is reported as 'Purchase failed.' with 7.
        reportPurchaseFailure(listener, sku, resultCode == Activity.RESULT_CANCELED
                ? new IabResult(USER_CANCELLED, "User canceled.")
                : new IabResult(response, "Purchase failed."));
        // true because the result belonged to this flow, even though the flow failed.
        return true;
    }

    public void consume(final Purchase purchase, final PurchaseFinishedListener listener) {
        IabResult result;
        try {
            // Any non-zero store code is reported in the result rather than thrown.
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            result = new IabResult(response, (response == 0 ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
        } catch (RemoteException e) {
            result = new IabResult(REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
        }
        final IabResult consumeResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener takes parallel lists of purchases and results, so the single
                // consumption is wrapped in one-element lists.
                listener.onConsumeFinished(Collections.singletonList(purchase), Collections.singletonList(consumeResult));
            }
        });
    }

    /**
     * Reads the owned purchases into a new Inventory for the query listener, hands each to the
     * verifier, then reports the restore and asks for the pending verifications to be retried.
     */
    public void queryInventory(final boolean isQueryingDetails, final List<String> skuList, final PurchaseFinishedListener listener, final QueryInventoryListener queryListener) {
        // A new inventory for each query, so purchases from earlier queries never carry over.
        final Inventory inventory = new Inventory();
        final List<Purchase> owned = new ArrayList<Purchase>();
        IabResult result;
        try {
            String continuationToken = null;
            // Pages through owned items: the first call passes a null token, and each later call
            // passes the previous page's token, until the store returns none or an empty one.
            do {
                Bundle purchases = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = purchases.getInt(RESPONSE_CODE);
                if (response != 0) {
                    // Thrown to leave the loop; the catch below passes its result on unchanged.
                    throw new IabException(response, "Error querying owned items.");
                }
                List<String> data = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are parallel: index i of each describes the same
                // purchase.
                for (int i = 0; i < data.size(); i++) {
                    Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i));
                    // Inventory is keyed by SKU, so a later purchase of the same SKU replaces the
                    // earlier one there, while owned keeps both.
                    inventory.addPurchase(purchase);
                    owned.add(purchase);
                }
                continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
            result = new IabResult(0, "Inventory refresh successful.");
        } catch (IabException e) {
            result = e.getResult();
        } catch (RemoteException e) {
            result = new IabResult(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            result = new IabResult(BAD_RESPONSE, "Bad owned item: " + e.getMessage());
        }
        final IabResult queryResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The order is fixed within one posted task: the query listener, then each owned
                // purchase to the verifier, then the restore report and the retry request.
                queryListener.onQueryInventoryFinished(queryResult, inventory, isQueryingDetails, skuList);
                List<String> restoredSkus = new ArrayList<String>();
                for (Purchase purchase : owned) {
                    restoredSkus.add(purchase.getSku());
                    // Every owned purchase is handed over as consumable, whether or not the query
                    // as a whole succeeded.
                    verifier.onPurchaseVerified(purchase, true);
                }
                listener.onRestoreFinished(queryResult, inventory, true, restoredSkus);
                listener.onRetryPendingVerifications();
            }
        });
    }

    /**
     * Returns the helper to its state before startSetup; a second call finds no connection and
     * only clears the fields again.
     */
    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        setupDone = false;
    }

    private void reportSetup(final SetupFinishedListener listener, final IabResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    private void reportPurchaseFailure(final PurchaseFinishedListener listener, final String sku, final IabResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Failures always carry a null purchase and false for auto-consume; the SKU tells
                // the listener which item failed.
                listener.onPurchaseFinished(null, result, sku, false);
            }
        });
    }
}
