/*
 * Builds the developer payload attached to a purchase: a JSON object holding the player id plus
 * the currency and price of the item found by SKU. It also tells the billing library to
 * auto-consume every purchase. setPlayerId must be called with a positive id before any purchase
 * starts.
 */
package com.brivario.billing;

import com.google.gson.Gson;

import eu.zenlavio.billing.api.AutoConsumePolicy;
import eu.zenlavio.billing.core.GooglePlayManager;
import eu.zenlavio.billing.utils.Purchase;

import java.util.logging.Logger;

class DeveloperPayloadProvider implements AutoConsumePolicy
{
    private final static Logger logger = Logger.getLogger(DeveloperPayloadProvider.class.getSimpleName());
    private int playerId = 0;

    @Override
    public String getDeveloperPayload(String sku)
    {
        // This check sits outside the try below, so a missing player id reaches the caller as an
        // exception instead of producing an empty payload.
        if (playerId <= 0)
        {
             throw new RuntimeException("mPlayerId <= 0 just before buying!");
        }
        try
        {
            // The cast and the lookup are inside the try, so a holder of another type or a failed
            // lookup is logged and gives the empty payload below.
            final AndroidInAppItem item = ((AndroidInAppItemFinder)GooglePlayManager.INSTANCE.getItemHolder()).findBySku(sku);
            if (item != null)
            {
                final SgsPaymentsPayload payload = new SgsPaymentsPayload();
                payload.uid = playerId;
                payload.currency = item.getCurrency();
                payload.price = item.getPrice();

                return new Gson().toJson(payload);
            }
        }
        catch (RuntimeException e)
        {
            logger.severe("createPayloadForSku exception: " + e.getMessage());
        }

        // Reached when no item matches the SKU or when a lookup step threw.
        return "";
    }

    @Override
    public boolean shouldAutoConsume(Purchase p) {
        return true;
    }

    void setPlayerId(int playerId)
    {
        this.playerId = playerId;
    }
}
