/*
 * Parses the store's signed purchase JSON once, at construction, into immutable fields, and keeps
 * the raw JSON and signature unchanged.
 */
package eu.zenlavio.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the signed purchase JSON and its signature.
 */
public class Purchase {
    private final String itemType;
    private final String signedData;
    private final String signature;
    private final String transactionId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String itemType, String signedData, String signature) throws JSONException {
        this.itemType = itemType;
        this.signedData = signedData;
        this.signature = signature;
        // Throws JSONException when signedData is not a JSON object, so no Purchase exists for
        // unreadable data.
        JSONObject json = new JSONObject(signedData);
        // optString yields an empty string for a missing key, so an absent field reads as empty,
        // never null.
        transactionId = json.optString("orderId");
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
        token = json.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returned exactly as received, because the signature is computed over this text.
     */
    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "): " + signedData;
    }
}
