// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
