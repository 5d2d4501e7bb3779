// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

import android.os.Bundle;

public class PaymentMethodTokenizationParameters {

    private final Bundle mParameters = new Bundle();

    public static PaymentMethodTokenizationParameters newBuilder() {
        return new PaymentMethodTokenizationParameters();
    }

    /**
     * This stub ignores the tokenization type, which Google Play services keeps with the
     * parameters.
     */
    public PaymentMethodTokenizationParameters setPaymentMethodTokenizationType(int tokenizationType) {
        return this;
    }

    public PaymentMethodTokenizationParameters addParameter(String name, String value) {
        mParameters.putString(name, value);
        return this;
    }

    public PaymentMethodTokenizationParameters build() {
        return this;
    }

    public Bundle getParameters() {
        return mParameters;
    }
}
