// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    public static final String ACTION_PAYMENT_SHEET = "PAYMENT_SHEET";
    public static final String EXTRA_TOTAL_PRICE = "total_price";
    public static final String EXTRA_CURRENCY_CODE = "currency_code";
    public static final String EXTRA_TOKENIZATION_PARAMETERS = "tokenization_parameters";

    // Starts the payment sheet for the task's request; the payment comes only from its result
    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        PaymentDataRequest request = (PaymentDataRequest) task.getRequest();
        activity.startActivityForResult(new Intent(ACTION_PAYMENT_SHEET)
                .putExtra(EXTRA_TOTAL_PRICE, request.getTransactionInfo().getTotalPrice())
                .putExtra(EXTRA_CURRENCY_CODE, request.getTransactionInfo().getCurrencyCode())
                .putExtra(EXTRA_TOKENIZATION_PARAMETERS, request.getPaymentMethodTokenizationParameters().getParameters()), requestCode);
    }

    /**
     * Gives an int here; Play services returns a Status.
     */
    public static int getStatusFromIntent(Intent data) {
        return data == null ? RESULT_ERROR : data.getIntExtra("status_code", RESULT_ERROR);
    }
}
