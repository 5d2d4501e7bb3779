/*
 * Holds the state of one section's product list for observers: the variants loaded so far, whether
 * more pages exist, the total count, the loading flag and the option values used for filters.
 * Every setter uses postValue, so it can be called from the requests thread, and observers receive
 * the value later on the main thread. addLoadedVariants keeps the accumulated list privately and
 * publishes a fresh copy on each call.
 */
package com.obvizo.v2.core.commerce.data.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Product list of a section
 */
public class CatalogListRepositoryData {

    /**
     * Changed only by addLoadedVariants, under the instance lock; observers only ever receive
     * copies of it.
     */
    private final List<GBVariant> mLoadedVariants = new ArrayList<>();
    private final MutableLiveData<List<GBVariant>> mVariants = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mHasMorePages = new MutableLiveData<>();
    private final MutableLiveData<Integer> mTotalVariants = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    private final MutableLiveData<Map<String, List<String>>> mOptionValues = new MutableLiveData<>();

    public CatalogListRepositoryData(String repositoryKey) {
    }

    /**
     * Page 1 with resetRepository replaces the loaded variants, another page is appended
     */
    public synchronized void addLoadedVariants(List<GBVariant> variants, int page, boolean resetRepository) {
        // Example: page 1 with 10 variants, then page 2 with 10, publishes 20; page 1 again with
        // resetRepository publishes 10. With resetRepository false, page 1 is appended like any
        // other page.
        if (page == 1 && resetRepository) {
            mLoadedVariants.clear();
        }
        mLoadedVariants.addAll(variants);
        // A copy is posted so later appends do not change a list an observer already holds.
        mVariants.postValue(new ArrayList<>(mLoadedVariants));
    }

    public LiveData<List<GBVariant>> getVariants() {
        return mVariants;
    }

    public void setHasMorePages(boolean hasMorePages) {
        // If several values are posted before the main thread runs, observers see only the last
        // one.
        mHasMorePages.postValue(hasMorePages);
    }

    public LiveData<Boolean> getHasMorePages() {
        return mHasMorePages;
    }

    public void setTotalVariants(int totalVariants) {
        mTotalVariants.postValue(totalVariants);
    }

    public LiveData<Integer> getTotalVariants() {
        return mTotalVariants;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading.postValue(isLoading);
    }

    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    public void postOptionValues(Map<String, List<String>> optionValues) {
        // Observers receive the map as given.
        mOptionValues.postValue(optionValues);
    }

    public LiveData<Map<String, List<String>>> getOptionValues() {
        return mOptionValues;
    }
}
