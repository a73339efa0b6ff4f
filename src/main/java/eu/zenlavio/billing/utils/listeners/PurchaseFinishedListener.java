package eu.zenlavio.billing.utils.listeners;

import eu.zenlavio.billing.utils.IabResult;
import eu.zenlavio.billing.utils.Inventory;
import eu.zenlavio.billing.utils.Purchase;

import java.util.List;

/**
 * Receives the results of the store's calls, on the Handler that IabHelper is given.
 */
public interface PurchaseFinishedListener {
    void onSetupFinished(IabResult result);

    void onSkuDetailsRetrieved(List<String> skus, IabResult result);

    /**
     * @param sku the SKU that was bought; purchase is null on failure.
     */
    void onPurchaseFinished(Purchase purchase, IabResult result, String sku, boolean isAutoConsume);

    /**
     * Both lists have the same length and are paired by index.
     */
    void onConsumeFinished(List<Purchase> purchases, List<IabResult> results);

    /**
     * restoredSkus lists the SKU of each owned purchase, in query order.
     */
    void onRestoreFinished(IabResult result, Inventory inventory, boolean isAutoRestore, List<String> restoredSkus);

    void onRetryPendingVerifications();
}
