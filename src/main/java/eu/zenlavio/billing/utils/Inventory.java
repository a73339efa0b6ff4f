/*
 * Holds item details and owned purchases in two maps keyed by SKU; adding is package-private, so
 * outside code can only read details and erase purchases.
 */
package eu.zenlavio.billing.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Item details and owned purchases, each by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public void erasePurchase(String sku) {
        purchases.remove(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
