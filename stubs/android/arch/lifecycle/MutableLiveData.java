// Stand-in for Android Architecture Components (Google's repository only): a value without observers.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
}
