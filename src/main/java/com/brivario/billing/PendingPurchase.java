package com.brivario.billing;

class PendingPurchase
{
    boolean verified = false;
    String productId = "";
    eu.zenlavio.billing.utils.Purchase purchase = null;
}
