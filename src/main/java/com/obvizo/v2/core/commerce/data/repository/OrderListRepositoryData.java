/*
 * Holds a paged list of orders for observers: the orders loaded so far, whether more pages exist
 * and whether a page is loading. addLoadedOrders accumulates pages under the instance lock and
 * posts a copy. The flags are posted, so they can be set from the requests thread.
 */
package com.obvizo.v2.core.commerce.data.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list of a section
 */
public class OrderListRepositoryData {

    private final List<GBOrder> mLoadedOrders = new ArrayList<>();
    private final MutableLiveData<List<GBOrder>> mOrders = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mHasMorePages = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();

    public OrderListRepositoryData(String repositoryKey) {
    }

    /**
     * Page 1 with resetRepository replaces the loaded orders, another page is appended
     */
    public synchronized void addLoadedOrders(List<GBOrder> orders, int page, boolean resetRepository) {
        // Example: page 1 then page 2 of 20 orders each publishes 40; page 1 again with
        // resetRepository publishes 20. Without the flag, page 1 is appended.
        if (page == 1 && resetRepository) {
            mLoadedOrders.clear();
        }
        mLoadedOrders.addAll(orders);
        // A copy is posted so later pages do not alter a list an observer already holds.
        mOrders.postValue(new ArrayList<>(mLoadedOrders));
    }

    public LiveData<List<GBOrder>> getOrders() {
        return mOrders;
    }

    public void setHasMorePages(boolean hasMorePages) {
        mHasMorePages.postValue(hasMorePages);
    }

    public LiveData<Boolean> getHasMorePages() {
        return mHasMorePages;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading.postValue(isLoading);
    }

    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }
}
