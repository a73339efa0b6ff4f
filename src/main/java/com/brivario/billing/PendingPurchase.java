package com.brivario.billing;

class PendingPurchase
{
    boolean isAutoConsumable = false;
    String productId = "";
    eu.zenlavio.billing.utils.Purchase purchase = null;
}
