/*
 * Wraps IabHelper in one shared enum instance that sets up in-app billing, forwards purchase,
 * consume and query calls, and reports their outcomes to a single replaceable
 * PurchaseFinishedListener. initialize wires a callback into the PurchaseVerifier, builds the
 * helper and starts setup. The setup callback then sets the initialized flag, which the getters
 * and the purchase, consume and query calls check first. Verified purchases are passed on to the
 * listener and, when both the InventoryHolder and the AutoConsumePolicy allow it, consumed.
 * destroy disposes the helper and resets state so initialize can run again.
 */
package eu.zenlavio.billing.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import eu.zenlavio.billing.api.AutoConsumePolicy;
import eu.zenlavio.billing.api.InventoryHolder;
import eu.zenlavio.billing.api.PurchaseVerifier;
import eu.zenlavio.billing.utils.IabHelper;
import eu.zenlavio.billing.utils.IabResult;
import eu.zenlavio.billing.utils.Inventory;
import eu.zenlavio.billing.utils.Purchase;
import eu.zenlavio.billing.utils.listeners.PurchaseFinishedListener;
import eu.zenlavio.billing.utils.listeners.QueryInventoryListener;
import eu.zenlavio.billing.utils.listeners.SetupFinishedListener;
import eu.zenlavio.billing.utils.listeners.SignatureVerifiedListener;

import java.util.List;
import java.util.logging.Logger;

public enum GooglePlayManager {

    /**
     * The only instance, so every caller shares one helper, inventory, flag and listener.
     */
    INSTANCE;


    private static final Logger LOG = Logger.getLogger(GooglePlayManager.class.getSimpleName());

    private PurchaseFinishedListener purchaseListener = null;
    private AutoConsumePolicy autoConsumePolicy = null;
    /**
     * Starts empty, is replaced by each successful inventory query, becomes null after a failed
     * one, and is reset to empty by destroy.
     */
    private Inventory inventory = new Inventory();
    private InventoryHolder itemHolder = null;
    /**
     * Becomes true only in the setup callback, not when initialize returns, so calls made before
     * that callback fail in ensureInitialized.
     */
    private boolean initialized = false;

    private QueryInventoryListener queryListener = null;
    private IabHelper helper = null;



    public void initialize(Context context, final PurchaseVerifier verifier, final AutoConsumePolicy policy, final InventoryHolder holder) {

        // Once setup has finished, further calls do nothing until destroy resets the flag.
        if (!initialized) {

            this.autoConsumePolicy = policy;
            this.itemHolder = holder;

            if (verifier == null) {
                throw new RuntimeException("SignatureVerifier must not be null!");
            }

            verifier.setListener(new SignatureVerifiedListener() {
                @Override
                public void onSignatureVerified(final Purchase purchase, boolean verified, boolean isAutoConsumable) {
                    if (verified) {
                        LOG.info("Purchase signature successfully verified.");
                        if (purchaseListener != null) {
                            // A verified purchase is reported with response 0 whether or not it is
                            // consumed afterwards.
                            purchaseListener.onPurchaseFinished(purchase, new IabResult(0, "Success"), purchase.getSku(), isAutoConsumable);
                        }

                        // The holder check returns the auto-consume setting of the first item with
                        // a matching SKU, or false when none matches; consuming reports through
                        // the same purchaseListener.
                        if (itemHolder.isAutoConsumable(purchase.getSku()) && autoConsumePolicy.shouldAutoConsume(purchase)) {
                            LOG.info("Auto-consuming item: " + purchase.getSku());
                            consume(purchase);
                        }

                    } else {
                        LOG.severe("Purchase signature verification FAILED for sku " + purchase.getSku());
                        if (purchaseListener != null) {
                            // A failed check is reported with response -1003 and the purchase is
                            // never consumed.
                            purchaseListener.onPurchaseFinished(purchase, new IabResult(-1003, "Signature verification failed for sku " + purchase.getSku()), purchase.getSku(), isAutoConsumable);
                        }

                    }
                }
            });

            // new Handler() binds to the calling thread's Looper, so initialize must be called on
            // a thread that has one.
            helper = new IabHelper(context, new Handler(), verifier);

            createQueryListener();

            LOG.info("Starting setup.");
            try {
                helper.startSetup(new SetupFinishedListener() {
                    @Override
                    public void onSetupFinished(IabResult result) {
                        // Set whatever the result is, so a failed setup still lets the other calls
                        // through.
                        initialized = true;
                        if (purchaseListener != null) {
                            purchaseListener.onSetupFinished(result);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception here is only logged; initialized stays false, so later calls throw
                // in ensureInitialized.
                LOG.info("Starting setup failed:" + e.getMessage());
            }

        }
    }



    public void setPurchaseListener(PurchaseFinishedListener listener) {
        this.purchaseListener = listener;
    }


    public void clearPurchaseListener() {
        this.purchaseListener = null;
    }


    public int getResponseCode() {
        // Returns 0 before initialize or after destroy, when there is no helper.
        return helper != null ? helper.getResponseCode() : 0;
    }


    public Inventory getInventory() {
        ensureInitialized();
        // Can be null after a failed inventory query.
        return inventory;
    }

    public InventoryHolder getItemHolder() {
        ensureInitialized();
        return itemHolder;
    }



    public void launchPurchaseFlow(Activity activity, String sku) {
        // The developer payload is asked from the policy given to initialize, once for each
        // launch.
        ensureInitialized();
        // 8348 is the request code of the purchase flow
        helper.launchPurchaseFlow(activity, sku, 8348, autoConsumePolicy.getDeveloperPayload(sku), purchaseListener);
    }



    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        ensureInitialized();
        return helper.handleActivityResult(requestCode, resultCode, data, purchaseListener);
    }



    public void consume(Purchase purchase) {
        ensureInitialized();
        helper.consume(purchase, purchaseListener);
    }



    public void querySkuDetails(String requestString, List<String> skuList) {
        ensureInitialized();
        // Passes the current inventory, which may be null after a failed query.
        helper.querySkuDetails(requestString, getInventory(), skuList, purchaseListener);
    }



    public void queryInventory(boolean isQueryingItems) {
        ensureInitialized();
        // Passes the listener built in createQueryListener, whose callback replaces the inventory
        // field.
        helper.queryInventory(isQueryingItems, null, purchaseListener, queryListener);
    }





    /**
     * With clearListener false the purchase listener is kept, so it still receives callbacks after
     * a later initialize.
     */
    public void destroy(boolean clearListener) {
        LOG.info("Destroying helper.");
        if (clearListener) {
            clearPurchaseListener();
        }
        inventory = new Inventory();
        queryListener = null;
        initialized = false;
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }



    private void createQueryListener() {
        queryListener = new QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv, boolean isQueryingDetails, List<String> skuList) {
                LOG.info("Query inventory finished.");
                if (result.isFailure()) {
                    LOG.severe("Failed to query inventory: " + result);
                    // The old inventory is dropped rather than kept, so getInventory returns null
                    // until a query succeeds or destroy runs.
                    inventory = null;
                    return;
                }
                LOG.info("Query inventory was successful. Initial inventory query finished.");
                inventory = inv;
            }
        };
    }


    /**
     * Throws a RuntimeException when setup has not finished, or when destroy has run since.
     */
    private void ensureInitialized() {
        if (!initialized) {
            throw new RuntimeException("GooglePlayManager is not initialized!");
        }

    }

}
