// Stand-in for Android Architecture Components (Google's repository only): a value without observers.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

public abstract class LiveData<T> {

    private volatile T mValue;

    public T getValue() {
        return mValue;
    }

    /**
     * No main-thread check here; LiveData's setValue throws when called off the main thread.
     */
    public void setValue(T value) {
        mValue = value;
    }

    public void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }
}
