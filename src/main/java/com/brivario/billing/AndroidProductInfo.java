/*
 * Builds a purchase record: SKU, transaction id, signature and signed data come from the Purchase,
 * while player id, price and currency come from its JSON payload or, failing that, from the stored
 * inventory item. A missing transaction id is replaced by an MD5 hex digest of the signed data,
 * and toString turns all fields into JSON with Gson.
 */
package com.brivario.billing;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;

import eu.zenlavio.billing.core.GooglePlayManager;
import eu.zenlavio.billing.utils.Purchase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

public class AndroidProductInfo {

    private static final Logger logger = Logger.getLogger(AndroidProductInfo.class.getSimpleName());

    /**
     * Fields not filled in the constructor keep these defaults.
     */
    @Keep private String transactionId = "";
    @Keep private String signedData = "";
    @Keep private String productId = "";
    @Keep private String signature = "";
    @Keep private String currency = "";
    @Keep private String price = "";
    @Keep private int playerId = 0;

    public AndroidProductInfo(Purchase purchase) {
        signedData = purchase.getSignedData();
        transactionId = purchase.getTransactionId();
        signature = purchase.getSignature();
        productId = purchase.getSku();

        // okay needs non-null currency and price and a uid above 0; Gson keeps the class defaults
        // for absent keys, so a payload of {"uid":42} passes with USD and "0", while uid 0 falls
        // through to the inventory lookup.
        boolean okay = false;
        String payload = purchase.getDeveloperPayload();
        if (payload != null) {
            try {
                SgsPaymentsPayload sgsPayload = new Gson().fromJson(payload, SgsPaymentsPayload.class);
                okay = sgsPayload.currency != null && sgsPayload.price != null && sgsPayload.uid > 0;
                if (okay) {
                    playerId = sgsPayload.uid;
                    price = sgsPayload.price;
                    currency = sgsPayload.currency;
                }
            } catch (Exception ex) {
                logger.severe("AndroidProductInfo exception" + ex.getMessage());
                logger.severe("Unable to parse payload: " + payload);
            }
        }
        // The fallback leaves playerId at 0, and with no matching item price and currency stay
        // empty; a holder of another type fails the cast and is logged.
        if (!okay) {
            try {
                AndroidInAppItemFinder itemFinder = (AndroidInAppItemFinder) GooglePlayManager.INSTANCE.getItemHolder();
                AndroidInAppItem item = itemFinder.findBySku(purchase.getSku());
                if (item != null) {
                    currency = item.getCurrency();
                    price = item.getPrice();
                }
            } catch (Exception ex) {
                logger.severe("AndroidProductInfo exception: " + ex.getMessage());
            }
        }
        // TextUtils.isEmpty covers both a null and an empty id.
        if (TextUtils.isEmpty(transactionId)) {
            transactionId = md5Hex(purchase.getSignedData());
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getCurrency() {
        return currency;
    }

    String getProductId() {
        return productId;
    }

    String getTransactionId() {
        return transactionId;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Each of the 16 digest bytes is masked to 0..255 and printed as two lowercase hex digits, so
     * byte -1 gives ff and byte 10 gives 0a, 32 characters in all; getBytes uses the platform
     * default charset, and an unavailable MD5 yields an empty string.
     */
    private String md5Hex(String signedData) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signedData.getBytes());
            byte byteData[] = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData) {
                String hex = Integer.toHexString(0xff & aByteData);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            logger.severe("md5 exception: " + e.getMessage());
            result = "";
        }
        return result;
    }
}
