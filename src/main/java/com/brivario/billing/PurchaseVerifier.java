/*
 * Defers signature checks to native code. A purchase with both signed data and a signature is
 * stored under its product id and announced to native code; one missing either is rejected at
 * once. completeVerification later reports the stored purchase as verified to the inherited
 * listener. An id that cannot be delivered stays in completedSkus, and verifyNextPending retries
 * those ids one at a time.
 */
package com.brivario.billing;

import android.text.TextUtils;

import com.brivario.utils.AndroidCppLoadedInfo;

import eu.zenlavio.billing.utils.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

class PurchaseVerifier extends eu.zenlavio.billing.api.PurchaseVerifier
{
    private final static Logger                logger = Logger.getLogger(PurchaseVerifier.class.getSimpleName());
    /**
     * Keyed by product id, so a second purchase with the same product id replaces the first.
     */
    private final Map<String, PendingPurchase> pendingVerifications = new HashMap<String, PendingPurchase>();
    private final List<String>                 completedSkus        = new ArrayList<>();

    @Override
    public void onPurchaseVerified(final Purchase purchase, final boolean isAutoConsumable)
    {
        if (hasVerificationData(purchase))
        {
            queueVerification(purchase, isAutoConsumable);
        }
        else
        {
            notifyVerificationResponse(purchase, false, isAutoConsumable);
        }
    }

    boolean hasPendingVerifications()
    {
        // True while some completed product id is still waiting to be delivered.
        return !completedSkus.isEmpty();
    }

    void verifyNextPending()
    {
        if (hasPendingVerifications())
        {
            completeVerification(completedSkus.get(0));
        }
    }

    void completeVerification(String productId)
    {
        final PendingPurchase pp = pendingVerifications.get(productId);

        // The id is recorded first so that it stays for verifyNextPending to retry if no purchase
        // is stored yet or the notification throws.
        if (!completedSkus.contains(productId))
        {
            completedSkus.add(productId);
        }

        if (pp != null)
        {
            try
            {
                notifyVerificationResponse(pp.purchase, true, pp.isAutoConsumable);
                // Both removals follow the notification, so they are skipped when it throws.
                pendingVerifications.remove(productId);
                completedSkus.remove(productId);
            }
            catch (Exception e)
            {
                logger.severe("onVerified exception: " + e.getMessage());
            }
        }
    }

    private void queueVerification(final Purchase purchase, final boolean isAutoConsumable)
    {
        final PendingPurchase pp = new PendingPurchase();
        final AndroidProductInfo productInfo = new AndroidProductInfo(purchase);

        pp.isAutoConsumable = isAutoConsumable;
        pp.productId = productInfo.getProductId();
        pp.purchase = purchase;
        pendingVerifications.put(productInfo.getProductId(), pp);

        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
        {
            @Override
            public void run()
            {
                AndroidStoreAdapter.nativeTellQtInAppIsReadyForVerifying(productInfo.toString());
            }
        });
    }

    private void notifyVerificationResponse(Purchase purchase, boolean verified, boolean isAutoConsumable)
    {
        logger.info("onVerificationResponse() " + verified);

        // listener is inherited from the base verifier; with none set, the result is only logged.
        if (listener != null)
        {
            listener.onSignatureVerified(purchase, verified, isAutoConsumable);
        }
    }

    private boolean hasVerificationData(Purchase purchase)
    {
        return !TextUtils.isEmpty(purchase.getSignedData()) && !TextUtils.isEmpty(purchase.getSignature());
    }

}
