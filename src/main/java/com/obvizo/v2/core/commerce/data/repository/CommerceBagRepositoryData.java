/*
 * Holds the user's bag for observers, together with a queue of bag changes recorded while offline.
 * setGBBag publishes the bag. addToCartOfflineMode queues a change, hasOfflineItems and
 * getListOfflineVariants let a caller replay the queue, and removeFromOfflineData drops every
 * entry of a variant. The queue is guarded by the instance lock, so these methods can be called
 * from different threads. The flags for offline updating, loading display and quantity editing are
 * posted for the screens.
 */
package com.obvizo.v2.core.commerce.data.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bag and the bag changes made while offline
 */
public class CommerceBagRepositoryData {

    private final MutableLiveData<GBBag> mGbBag = new MutableLiveData<>();
    /**
     * Entries keep their order of addition, and a variant can appear several times, once per
     * queued change.
     */
    private final List<GBBagVariant> mOfflineVariants = new ArrayList<>();
    private final MutableLiveData<Boolean> mIsUpdatingOfflineData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsLoadingDisplayed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsBagEditingQuantity = new MutableLiveData<>();

    public LiveData<GBBag> getGbBagLive() {
        return mGbBag;
    }

    /**
     * Set at once on the main thread, so that the bag can be read back right after
     */
    public void setGBBag(GBBag bag) {
        // setValue is only allowed on the main thread, so from any other thread the bag is posted
        // and reaches observers later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mGbBag.setValue(bag);
        } else {
            mGbBag.postValue(bag);
        }
    }

    public synchronized void addToCartOfflineMode(int quantity, GBVariant variant, BagAPIManager.RequestType requestType,
                                                  BagAPIManager.BagActionType actionType) {
        // Each call adds a new entry, even for a variant already queued.
        mOfflineVariants.add(new GBBagVariant(quantity, variant, requestType, actionType));
    }

    public synchronized boolean hasOfflineItems() {
        return !mOfflineVariants.isEmpty();
    }

    public synchronized List<GBBagVariant> getListOfflineVariants() {
        // A copy, so callers can iterate it while other threads add or remove entries.
        return new ArrayList<>(mOfflineVariants);
    }

    public synchronized void removeFromOfflineData(String variantId) {
        // Walks backwards so that removing an index does not shift the entries still to check.
        // Example: [A, B, A] with "A" checks index 2 (removed), 1 (kept), 0 (removed), leaving
        // [B].
        for (int i = mOfflineVariants.size() - 1; i >= 0; i--) {
            if (mOfflineVariants.get(i).getVariant().id.equals(variantId)) {
                mOfflineVariants.remove(i);
            }
        }
    }

    public void setIsUpdatingOfflineData(boolean isUpdatingOfflineData) {
        // Posted, so it can be set from the requests thread.
        mIsUpdatingOfflineData.postValue(isUpdatingOfflineData);
    }

    public LiveData<Boolean> getIsUpdatingOfflineData() {
        return mIsUpdatingOfflineData;
    }

    public void setIsLoadingDisplayed(boolean isLoadingDisplayed) {
        mIsLoadingDisplayed.postValue(isLoadingDisplayed);
    }

    public LiveData<Boolean> getIsLoadingDisplayed() {
        return mIsLoadingDisplayed;
    }

    public void setIsBagEditingQuantity(boolean isBagEditingQuantity) {
        mIsBagEditingQuantity.postValue(isBagEditingQuantity);
    }

    public LiveData<Boolean> getIsBagEditingQuantity() {
        return mIsBagEditingQuantity;
    }
}
