/*
 * Holds a purchase awaiting verification together with its product id and auto-consume flag.
 */
package com.brivario.billing;

import eu.zenlavio.billing.utils.Purchase;

class PendingPurchase
{
    boolean isAutoConsumable = false;
    String productId = "";
    Purchase purchase = null;
}
