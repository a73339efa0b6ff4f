/*
 * Stand-in for the Play Store's billing service, which is the host's. It serves the catalogue
 * that its caller sets and answers unpaid: a buy ends in a cancel and nothing is owned, unless a
 * test's own call to setPaid makes it take payment. Then the buy result carries the purchase JSON
 * with the payload it was given, signed with a key that the store makes, and the purchase is owned
 * until it is consumed by its token.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StoreStandIn extends IInAppBillingService.Stub {

    private final Context context;
    private final Map<String, String> catalogue = new LinkedHashMap<>();
    // purchase token -> purchase JSON and signature
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private KeyPair keys = null;
    private boolean paid = false;
    private String[] lastPurchase = null;

    public StoreStandIn(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String title, String description, String price, long priceAmountMicros, String currencyCode) throws Exception {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                .put("description", description).put("price", price).put("price_amount_micros", priceAmountMicros)
                .put("price_currency_code", currencyCode).toString());
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Answers 0 for any API version, package and type, where Google Play answers 3 when billing is
     * unavailable for that version or type.
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku));
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * Unlike Google Play, a SKU that is already owned is not refused with code 7, and a paid
     * purchase is recorded here, when the intent is asked for, not when its screen completes.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!catalogue.containsKey(sku)) {
            return response(4);
        }
        lastPurchase = paid ? own(packageName, sku, developerPayload) : null;
        Bundle bundle = response(0);
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * The result code that the buy intent's screen ends with.
     */
    public int buyResultCode() {
        return lastPurchase != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public Intent buyResultData() {
        Intent data = new Intent().putExtra("RESPONSE_CODE", lastPurchase != null ? 0 : 1);
        if (lastPurchase != null) {
            data.putExtra("INAPP_PURCHASE_DATA", lastPurchase[0]).putExtra("INAPP_DATA_SIGNATURE", lastPurchase[1]);
        }
        return data;
    }

    /**
     * Ignores type and continuationToken: all owned purchases come back in one page with no
     * INAPP_CONTINUATION_TOKEN, where Google Play filters by type and may page the list.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    private String[] own(String packageName, String sku, String developerPayload) {
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject().put("orderId", "GPA." + token)
                    .put("packageName", packageName).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            if (keys == null) {
                keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            }
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(json.getBytes("UTF-8"));
            String[] purchase = {json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)};
            owned.put(token, purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
