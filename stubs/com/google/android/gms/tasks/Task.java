// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.tasks;

// A request and its result, null while there is no answer
public class Task<TResult> {

    private final Object mRequest;
    private final TResult mResult;

    public Task(Object request, TResult result) {
        mRequest = request;
        mResult = result;
    }

    public Object getRequest() {
        return mRequest;
    }

    public boolean isSuccessful() {
        return mResult != null;
    }

    public TResult getResult() {
        return mResult;
    }

    /**
     * Runs the listener at once on the caller's thread; Play services schedules it on the main
     * thread.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
