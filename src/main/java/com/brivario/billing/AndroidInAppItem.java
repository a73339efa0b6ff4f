/*
 * Holds one product's store texts on top of the base item: package-private setters fill them, and
 * only currency and price are read back, by the product-info fallback lookup.
 */
package com.brivario.billing;

import android.support.annotation.Keep;

import eu.zenlavio.billing.core.GooglePlayInAppItem;

class AndroidInAppItem extends GooglePlayInAppItem {
    @Keep private String priceWithCurrency;
    @Keep private String description;
    @Keep private String currency;
    @Keep private String title;
    @Keep private String price;
    @Keep private String priceAmount;

    /**
     * The sku and the consumable and auto-consumable flags are kept by the base class.
     */
    AndroidInAppItem(String sku, boolean consumable, boolean autoConsumable) {
        super(sku, consumable, autoConsumable);
    }

    void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setCurrency(String currency) {
        this.currency = currency;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setPrice(String price) {
        this.price = price;
    }

    void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    String getCurrency() {
        return currency;
    }

    String getPrice() {
        return price;
    }
}
