package eu.zenlavio.billing.api;

import eu.zenlavio.billing.core.GooglePlayInAppItem;

import java.util.List;

public abstract class InventoryHolder {

    private List<GooglePlayInAppItem> items = null;


    public List<GooglePlayInAppItem> getItems() {
        return items;
    }

    public void setItems(List<GooglePlayInAppItem> items) {
        this.items = items;
    }


    /**
     * Checks if an item is auto-consumable.
     *
     * @param sku The item identifier.
     * @return <tt>true</tt> if the item is auto-consumable, <tt>false</tt> otherwise.
     */
    public boolean isAutoConsumable(String sku) {
        // Throws NullPointerException if setItems was never called or was given null.
        for (GooglePlayInAppItem item : this.getItems()) {
            if (item.getSku().equals(sku)) {
                return item.isAutoConsumed();
            }
        }

        // An unknown SKU counts as not auto-consumable; with duplicate SKUs, the first match wins.
        return false;
    }

}
