/*
 * Parses one entry of the store's details list into immutable string fields; a malformed entry
 * makes the constructor throw JSONException.
 */
package eu.zenlavio.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the store lists them.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final String priceCurrencyCode;
    private final String priceAmountMicros;

    public SkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        // optString returns an empty string for a missing key, so every getter returns a non-null
        // value once construction succeeds.
        sku = details.optString("productId");
        title = details.optString("title");
        description = details.optString("description");
        price = details.optString("price");
        priceCurrencyCode = details.optString("price_currency_code");
        // Kept as text; for example, 990000 micros is 0.99 in currency units.
        priceAmountMicros = details.optString("price_amount_micros");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * The price in millionths of the currency unit; empty when the store gives none.
     */
    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
