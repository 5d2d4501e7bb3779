// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {

    public static IsReadyToPayRequest newBuilder() {
        return new IsReadyToPayRequest();
    }

    public IsReadyToPayRequest build() {
        return this;
    }
}
