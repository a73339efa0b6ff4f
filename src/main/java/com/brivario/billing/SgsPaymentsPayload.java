/*
 * Gson target for the purchase payload; absent keys keep these defaults.
 */
package com.brivario.billing;

import android.support.annotation.Keep;

class SgsPaymentsPayload {
    @Keep int uid = 0;
    @Keep String currency = "USD";
    @Keep String price = "0";
}
