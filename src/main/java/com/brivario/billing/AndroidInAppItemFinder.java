/*
 * Inventory holder that can look up a stored item by SKU.
 */
package com.brivario.billing;

import eu.zenlavio.billing.api.InventoryHolder;
import eu.zenlavio.billing.core.GooglePlayInAppItem;

class AndroidInAppItemFinder extends InventoryHolder {
    /**
     * Returns the first exact SKU match, or null if items are unset or none match; the cast needs
     * entries of type AndroidInAppItem.
     */
    AndroidInAppItem findBySku(String sku) {
        if (getItems() != null) {
            for (GooglePlayInAppItem item : getItems()) {
                if (item.getSku().equals(sku)) {
                    return (AndroidInAppItem) item;
                }
            }
        }
        return null;
    }
}
