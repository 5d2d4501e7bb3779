/*
 * Holds the observable state of one product's details screen: the selected variant, the ID of a
 * product whose variant failed to load, and whether an add to cart is in progress. All setters
 * post their values, so they can be called from the requests thread. DropdownOptionDisplay pairs
 * an option name with a chosen value; CatalogProductAPIManager turns a list of them into query
 * parameters to look up the matching variant.
 */
package com.obvizo.v2.core.commerce.data.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

/**
 * Details of a product: its selected variant
 */
public class CatalogProductDetailsRepositoryData {

    /**
     * An option of the product and its chosen value
     */
    public static class DropdownOptionDisplay {
        public String option;
        public String value;

        public DropdownOptionDisplay(String option, String value) {
            this.option = option;
            this.value = value;
        }
    }

    private final MutableLiveData<GBVariant> mSelectedVariant = new MutableLiveData<>();
    private final MutableLiveData<String> mFailedLoadingProductId = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsAddingToCart = new MutableLiveData<>();

    public CatalogProductDetailsRepositoryData(String repositoryKey) {
    }

    /**
     * Example: product "42" gives "product_42".
     */
    public static String getRepositoryKey(String productId) {
        return "product_" + productId;
    }

    public void selectVariant(GBVariant variant) {
        // Posted, so the selection reaches observers later on the main thread; if several posts
        // come first, only the last is seen.
        mSelectedVariant.postValue(variant);
    }

    public LiveData<GBVariant> getSelectedVariant() {
        return mSelectedVariant;
    }

    public void notifyFailedLoadingProductLoading(String productId) {
        // Observers get the product ID, which tells them which product's load failed.
        mFailedLoadingProductId.postValue(productId);
    }

    /**
     * @return ID of the product whose variant failed to load
     */
    public LiveData<String> getFailedLoadingProductId() {
        return mFailedLoadingProductId;
    }

    public void setIsAddingToCartValue(boolean isAddingToCart) {
        mIsAddingToCart.postValue(isAddingToCart);
    }

    public LiveData<Boolean> getIsAddingToCart() {
        return mIsAddingToCart;
    }
}
