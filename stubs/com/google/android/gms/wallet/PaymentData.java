// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {

    // Extra of the payment sheet's result holding the token
    public static final String EXTRA_PAYMENT_METHOD_TOKEN = "payment_method_token";

    private final PaymentMethodToken mPaymentMethodToken;

    private PaymentData(PaymentMethodToken paymentMethodToken) {
        mPaymentMethodToken = paymentMethodToken;
    }

    public static PaymentData getFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_METHOD_TOKEN);
        return token == null ? null : new PaymentData(new PaymentMethodToken(token));
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return mPaymentMethodToken;
    }
}
