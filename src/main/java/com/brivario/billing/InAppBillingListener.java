package com.brivario.billing;

import com.brivario.libs.AndroidAppsFlyerAdapter;
import com.brivario.utils.AndroidCppLoadedInfo;

import eu.zenlavio.billing.core.GooglePlayInAppItem;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

class InAppBillingListener implements eu.zenlavio.billing.utils.listeners.PurchaseFinishedListener
{
    private final static Logger logger = Logger.getLogger(InAppBillingListener.class.getSimpleName());
    private boolean setupSuccessful = false;
    private PurchaseVerifier verifier = null;
    private List<String> pendingSkus = null;

    InAppBillingListener(PurchaseVerifier verifier)
    {
        this.verifier = verifier;

    }

    @Override
    public void onConsumeFinished(final List<eu.zenlavio.billing.utils.Purchase> purchaseList, List<eu.zenlavio.billing.utils.IabResult> results)
    {
        final Iterator<eu.zenlavio.billing.utils.Purchase> purchaseIter = purchaseList.iterator();
        final int numPurchases = purchaseList.size();
        int index = 0;
        while (purchaseIter.hasNext())
        {
            final eu.zenlavio.billing.utils.Purchase purchase = purchaseIter.next();
            final eu.zenlavio.billing.utils.IabResult result = results.get(index);

            logger.info("Consumption finished. (" + (index + 1) + "/" + numPurchases + ") Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess())
            {
                try
                {
                    eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getInventory().erasePurchase(purchase.getSku());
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
    public void onPurchaseFinished(final eu.zenlavio.billing.utils.Purchase purchase, final eu.zenlavio.billing.utils.IabResult result, final String sku, boolean isAutoConsume)
    {
        logger.info("onPurchaseFinished");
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
    public void onSetupFinished(eu.zenlavio.billing.utils.IabResult result)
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
                    eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.querySkuDetails("inapp", pendingSkus);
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
    public void onRestoreFinished(eu.zenlavio.billing.utils.IabResult result, eu.zenlavio.billing.utils.Inventory inventory, boolean isAutoRestore, final List<String> restoredSkus)
    {
    }

    @Override
    public void onSkuDetailsRetrieved(List<String> skus, eu.zenlavio.billing.utils.IabResult result)
    {
        try
        {
            if ((skus != null) && (result != null) && result.isSuccess() && (eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getInventory() != null))
            {
                for (String sku : skus)
                {
                    eu.zenlavio.billing.utils.SkuDetails item = eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getInventory().getSkuDetails(sku);
                    if (item != null)
                    {
                        updateItemDetails(item);
                    }
                }

                logger.info("Sku details ready. Querying inventory");

                if ((eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getItemHolder() != null))
                {
                    final List<GooglePlayInAppItem> inApps = eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getItemHolder().getItems();
                    final String json = (new com.google.gson.Gson()).toJson(inApps);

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
        if (verifier.hasPendingVerifications())
        {
            verifier.verifyNextPending();
        }
    }

    void setPendingSkus(List<String> skus)
    {
        pendingSkus = skus;
    }

    private void updateItemDetails(eu.zenlavio.billing.utils.SkuDetails details)
    {
        try
        {
            if (eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getItemHolder() != null)
            {
                List<GooglePlayInAppItem> items = eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getItemHolder().getItems();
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
            eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.queryInventory(false);
        }
        catch (Exception e)
        {
            logger.severe("queryInventory exception: " + e.getMessage());
        }
    }
}
