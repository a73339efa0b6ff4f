/*
 * Receives billing callbacks and passes their outcomes to native code, each call deferred through
 * runWhenCppLoaded. After setup succeeds, SKUs stored by setPendingSkus are queried for details.
 * The returned details are copied onto the item holder's items, the whole item list goes to native
 * code as JSON, and the first details result after setup also triggers one inventory query. A
 * successful consumption erases the purchase from the inventory and is reported. Pending
 * verifications are retried through the PurchaseVerifier given to the constructor.
 */
package com.brivario.billing;

import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.google.gson.Gson;

import eu.zenlavio.billing.core.GooglePlayInAppItem;
import eu.zenlavio.billing.core.GooglePlayManager;
import eu.zenlavio.billing.utils.IabResult;
import eu.zenlavio.billing.utils.Inventory;
import eu.zenlavio.billing.utils.Purchase;
import eu.zenlavio.billing.utils.SkuDetails;
import eu.zenlavio.billing.utils.listeners.PurchaseFinishedListener;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

class InAppBillingListener implements PurchaseFinishedListener
{
    private final static Logger logger = Logger.getLogger(InAppBillingListener.class.getSimpleName());
    /**
     * Set by a successful setup and cleared after the first inventory query it triggers, so later
     * SKU detail results do not query the inventory again.
     */
    private boolean setupSuccessful = false;
    private PurchaseVerifier verifier = null;
    /**
     * SKUs to query once setup succeeds. Only onSetupFinished reads this field, and it drops the
     * list once the query is issued without an exception.
     */
    private List<String> pendingSkus = null;

    InAppBillingListener(PurchaseVerifier verifier)
    {
        this.verifier = verifier;

    }

    @Override
    public void onConsumeFinished(final List<Purchase> purchaseList, List<IabResult> results)
    {
        // Purchases and results are paired by position: the n-th result describes the n-th
        // purchase. results must therefore hold at least as many entries as purchaseList.
        final Iterator<Purchase> purchaseIter = purchaseList.iterator();
        final int numPurchases = purchaseList.size();
        int index = 0;
        while (purchaseIter.hasNext())
        {
            final Purchase purchase = purchaseIter.next();
            final IabResult result = results.get(index);

            logger.info("Consumption finished. (" + (index + 1) + "/" + numPurchases + ") Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess())
            {
                try
                {
                    // If erasing throws, the native notification and the tracking event below are
                    // skipped for this purchase; the catch lets the loop continue with the next
                    // one.
                    GooglePlayManager.INSTANCE.getInventory().erasePurchase(purchase.getSku());
                    AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AndroidStoreAdapter.nativeTellQtInAppWasConsumed(purchase.getSku());
                        }
                    });

                    AndroidAppsFlyerAdapter.sendInAppPurchaseEvent(purchase);

                    logger.info("Consumption successful. Provisioning.");
                }
                catch (RuntimeException e)
                {
                    logger.severe("onConsumeFinished exception: " + e.getMessage());
                }
            }
            else
            {
                logger.severe("Error while consuming: " + result);

                // A failed consumption reaches native code as a purchase failure, carrying the
                // library's result message.
                AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AndroidStoreAdapter.nativeTellQtInAppPurchaseFailed(purchase.getSku(), result.getMessage());
                    }
                });
            }

            ++index;
        }

        logger.info("End consumption flow.");
    }

    @Override
    public void onPurchaseFinished(final Purchase purchase, final IabResult result, final String sku, boolean isAutoConsume)
    {
        logger.info("onPurchaseFinished");
        // Only failures are forwarded here; a successful purchase is not passed to native code by
        // this method.
        if (result.isFailure())
        {
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
            {
                @Override
                public void run()
                {
                    AndroidStoreAdapter.nativeTellQtInAppPurchaseFailed(sku, result.getMessage());
                }
            });
        }
    }

    @Override
    public void onSetupFinished(IabResult result)
    {
        logger.info("Setup finished.");
        if (result.isFailure())
        {
            logger.severe("Problem setting up in-app billing: " + result);
        }
        else
        {
            setupSuccessful = true;
            logger.info("Setup successful.");

            if (pendingSkus != null)
            {
                try
                {
                    GooglePlayManager.INSTANCE.querySkuDetails("inapp", pendingSkus);
                    // Cleared only after the query call returns, so a thrown exception leaves the
                    // SKUs stored.
                    pendingSkus = null;
                }
                catch (Exception e)
                {
                    logger.severe("onSetupFinished exception: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRestoreFinished(IabResult result, Inventory inventory, boolean isAutoRestore, final List<String> restoredSkus)
    {
    }

    @Override
    public void onSkuDetailsRetrieved(List<String> skus, IabResult result)
    {
        try
        {
            // A null argument, a failed result or a missing inventory skips the whole update,
            // including the native notification and the inventory query.
            if ((skus != null) && (result != null) && result.isSuccess() && (GooglePlayManager.INSTANCE.getInventory() != null))
            {
                for (String sku : skus)
                {
                    SkuDetails item = GooglePlayManager.INSTANCE.getInventory().getSkuDetails(sku);
                    if (item != null)
                    {
                        updateItemDetails(item);
                    }
                }

                logger.info("Sku details ready. Querying inventory");

                if ((GooglePlayManager.INSTANCE.getItemHolder() != null))
                {
                    final List<GooglePlayInAppItem> inApps = GooglePlayManager.INSTANCE.getItemHolder().getItems();
                    // Serialised after updateItemDetails has run for each SKU, so the JSON carries
                    // the refreshed titles and prices.
                    final String json = new Gson().toJson(inApps);

                    AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AndroidStoreAdapter.nativePassInAppItemsToQt(json);
                        }
                    });
                }

                // Refresh the inventory after a successful setup
                if (setupSuccessful)
                {
                    queryInventory();

                    // Only query once.
                    setupSuccessful = false;
                }
            }
        }
        catch (Exception e)
        {
            logger.severe("onSkuDetailsRetrieved exception: " + e.getMessage());
        }
    }

    @Override
    public void onRetryPendingVerifications()
    {
        // Retries one verification per call.
        if (verifier.hasPendingVerifications())
        {
            verifier.verifyNextPending();
        }
    }

    void setPendingSkus(List<String> skus)
    {
        pendingSkus = skus;
    }

    /**
     * Finds the holder item whose SKU equals the details' SKU with a linear scan. It then copies
     * the title, display price, currency code, description and numeric price onto that item, and
     * changes nothing when no item matches. Exceptions, such as a failed cast or a price that does
     * not parse, are logged.
     */
    private void updateItemDetails(SkuDetails details)
    {
        try
        {
            if (GooglePlayManager.INSTANCE.getItemHolder() != null)
            {
                List<GooglePlayInAppItem> items = GooglePlayManager.INSTANCE.getItemHolder().getItems();
                if (items != null)
                {
                    AndroidInAppItem item = null;

                    for (GooglePlayInAppItem inAppItem : items)
                    {
                        if (inAppItem.getSku().equals(details.getSku()))
                        {
                            item = (AndroidInAppItem)inAppItem;
                            break;
                        }
                    }

                    if (item != null)
                    {
                        // Converts micros to units: "4990000" gives 4990000 / 1000000f = 4.99f,
                        // stored as "4.99", and an empty value gives "1.0". The price is computed
                        // before any setter runs, so a parse failure leaves the item unchanged.
                        final String price = Float.toString(details.getPriceAmountMicros().isEmpty() ? 1 : Long.parseLong(details.getPriceAmountMicros())
                            / 1000000f);

                        item.setTitle(details.getTitle());
                        item.setPrice(details.getPrice());
                        item.setCurrency(details.getPriceCurrencyCode());
                        item.setDescription(details.getDescription());
                        item.setPriceAmount(price);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.severe("updateItemDetails exception: " + e.getMessage());
        }
    }

    private void queryInventory()
    {
        try
        {
            // Exceptions from the query are logged here rather than reaching the details callback.
            GooglePlayManager.INSTANCE.queryInventory(false);
        }
        catch (Exception e)
        {
            logger.severe("queryInventory exception: " + e.getMessage());
        }
    }
}
