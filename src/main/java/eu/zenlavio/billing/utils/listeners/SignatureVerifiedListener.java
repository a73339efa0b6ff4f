/*
 * Callback reporting whether a purchase's signature was verified.
 */
package eu.zenlavio.billing.utils.listeners;

import eu.zenlavio.billing.utils.Purchase;

public interface SignatureVerifiedListener {
    void onSignatureVerified(Purchase purchase, boolean verified, boolean isAutoConsumable);
}
