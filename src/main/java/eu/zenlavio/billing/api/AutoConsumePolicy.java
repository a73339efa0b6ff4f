package eu.zenlavio.billing.api;

import eu.zenlavio.billing.utils.Purchase;

/**
 * GooglePlayManager asks for the payload when it launches a purchase, and asks shouldAutoConsume
 * only after the signature is verified and the holder marks the SKU auto-consumable.
 */
public interface AutoConsumePolicy {

    /**
     * Returns the developer payload used for the purchase flow of an item.
     * @param sku The item identifier.
     * @return The developer payload string.
     */
    String getDeveloperPayload(String sku);

    /**
     * Determines if a verified purchase of an auto-consumable item should be consumed.
     *
     * @param purchase The verified purchase data.
     * @return <tt>true</tt> if the purchase should be
     * consumed, <tt>false</tt> otherwise.
     */
    boolean shouldAutoConsume(Purchase purchase);


}
