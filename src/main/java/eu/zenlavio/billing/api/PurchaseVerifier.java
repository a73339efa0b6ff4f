package eu.zenlavio.billing.api;

import eu.zenlavio.billing.utils.Purchase;
import eu.zenlavio.billing.utils.listeners.SignatureVerifiedListener;

/**
 * Base class for purchase signature verification; results are reported to a
 * {@link SignatureVerifiedListener}.
 */
public abstract class PurchaseVerifier {

    /**
     * The callback object.
     */
    protected SignatureVerifiedListener listener = null;

    /**
     * Sets the callback listener.
     *
     * @param listener the callback listener.
     */
    public void setListener(SignatureVerifiedListener listener) {
        // GooglePlayManager.initialize installs its own listener here, so setting another one
        // afterwards replaces the manager's handling of verification results, including
        // notification and auto-consumption.
        this.listener = listener;
    }


    /**
     * Verifies the signature of the given purchase.
     *
     * @param purchase         The purchased item.
     * @param isAutoConsumable <tt>true</tt> if the item is auto-consumable, <tt>false</tt> otherwise.
     */
    public abstract void onPurchaseVerified(Purchase purchase, boolean isAutoConsumable);

}
