/*
 * Callback for the end of billing setup, whether it succeeded or not.
 */
package eu.zenlavio.billing.utils.listeners;

import eu.zenlavio.billing.utils.IabResult;

public interface SetupFinishedListener {
    void onSetupFinished(IabResult result);
}
