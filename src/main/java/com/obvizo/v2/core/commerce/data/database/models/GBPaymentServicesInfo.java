/*
 * Holds the key read from the "stripe_public_key" field of the payment services JSON.
 * PaymentAPIManager hands this object to a PaymentServicesInfosListener.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBPaymentServicesInfo {
    private final String mStripePublicKey;

    public GBPaymentServicesInfo(JSONObject json) {
        mStripePublicKey = json.optString("stripe_public_key");
    }

    public String getStripePublicKey() {
        return mStripePublicKey;
    }
}
