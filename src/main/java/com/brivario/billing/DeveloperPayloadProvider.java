package com.brivario.billing;

import java.util.logging.Logger;

class DeveloperPayloadProvider implements eu.zenlavio.billing.api.AutoConsumePolicy
{
    private final static Logger logger = Logger.getLogger(DeveloperPayloadProvider.class.getSimpleName());
    private int playerId = 0;

    @Override
    public String getDeveloperPayload(String sku)
    {
        if (playerId <= 0)
        {
             throw new RuntimeException("mPlayerId <= 0 just before buying!");
        }
        try
        {
            final AndroidInAppItem item = ((AndroidInAppItemFinder)eu.zenlavio.billing.core.GooglePlayManager.INSTANCE.getItemHolder()).findBySku(sku);
            if (item != null)
            {
                final SgsPaymentsPayload payload = new SgsPaymentsPayload();
                payload.uid = playerId;
                payload.currency = item.getCurrency();
                payload.price = item.getPrice();

                final String serializedPayload = (new com.google.gson.Gson()).toJson(payload);

                return serializedPayload;
            }
        }
        catch (RuntimeException e)
        {
            logger.severe("createPayloadForSku exception: " + e.getMessage());
        }

        return "";
    }

    @Override
    public boolean shouldAutoConsume(eu.zenlavio.billing.utils.Purchase p) {
        return true;
    }

    void setPlayerId(int playerId)
    {
        this.playerId = playerId;
    }
}
