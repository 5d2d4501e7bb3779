// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;

public class PaymentsClient {

    // Set only by a test's own call
    private static boolean sReadyToPay;

    public static void setReadyToPay(boolean readyToPay) {
        sReadyToPay = readyToPay;
    }

    /**
     * Gives the static test flag; Play services queries its service.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return new Task<>(request, sReadyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return new Task<>(request, null);
    }
}
