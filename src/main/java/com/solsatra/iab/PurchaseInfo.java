/*
 * A Purchase built from the purchase JSON and its signature. The constructor passes on the
 * JSONException declared by Purchase.
 */
package com.solsatra.iab;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

public final class PurchaseInfo extends Purchase
{
    public PurchaseInfo(String purchaseStringJson, String signature) throws JSONException {
        super(purchaseStringJson, signature);
    }
}
