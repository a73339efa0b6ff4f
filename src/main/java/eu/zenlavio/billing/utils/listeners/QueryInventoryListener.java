/*
 * Callback for a finished inventory query, echoing back the caller's details flag and SKU list.
 */
package eu.zenlavio.billing.utils.listeners;

import eu.zenlavio.billing.utils.IabResult;
import eu.zenlavio.billing.utils.Inventory;

import java.util.List;

public interface QueryInventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inv, boolean isQueryingDetails, List<String> skuList);
}
