package eu.zenlavio.billing.core;

import android.support.annotation.Keep;

public class GooglePlayInAppItem {

    @Keep
    private final String sku;
    @Keep
    private final boolean isConsumable;
    @Keep
    private final boolean isAutoConsumable;

    /**
     * Google Play In App item. An auto-consumable item must also be consumable.
     *
     * @param sku              The SKU of the item.
     * @param isConsumable     Whether the item is consumable.
     * @param isAutoConsumable Whether the item is auto-consumable.
     */
    public GooglePlayInAppItem(String sku, boolean isConsumable, boolean isAutoConsumable) {
        this.sku = sku;
        this.isConsumable = isConsumable;
        this.isAutoConsumable = isAutoConsumable;

        // The check runs after the fields are assigned, but the throw means no object is returned,
        // so no instance can exist with this combination.
        if (isAutoConsumable && !isConsumable) {
            throw new RuntimeException("GooglePlayInAppItem cannot be autoconsumable and not consumable at the same time!");
        }

    }

    /**
     * Returns whether the item should be consumed automatically during purchase.
     *
     * @return <tt>true</tt> if the item should be consumed, <tt>false</tt> otherwise.
     */
    public boolean isAutoConsumed() {
        // The constructor already rejects auto-consumable without consumable, so this always
        // equals isAutoConsumable.
        return isConsumable && isAutoConsumable;
    }


    public String getSku() {
        return sku;
    }

}
