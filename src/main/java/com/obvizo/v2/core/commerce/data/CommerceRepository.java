package com.obvizo.v2.core.commerce.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBGeoRegion;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogListRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.CommerceBagRepositoryData;
import com.obvizo.v2.core.commerce.data.repository.OrderListRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CatalogAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CatalogProductAPIManager;
import com.obvizo.v2.core.commerce.data.requests.CommerceAPIUtils;
import com.obvizo.v2.core.commerce.data.requests.OrdersAPIManager;
import com.obvizo.v2.core.commerce.data.requests.PaymentAPIManager;
import com.obvizo.v2.core.commerce.data.requests.data.CacheCommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CatalogListProductsAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.requests.data.OptionValuesAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.data.requests.interfaces.PaymentServicesInfosListener;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.common.repository.RepositoryDataManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import java.util.List;

import org.json.JSONObject;

/**
 * Central repository to manage the E-Commerce Catalog List Repository data
 *
 */
public class CommerceRepository extends RepositoryDataManager {

    private static final String TAG = CommerceRepository.class.getSimpleName();

    /**
     * Unique instance of CommerceRepository
     */
    private static volatile CommerceRepository mInstance;

    /**
     * Each LiveData here is created fresh by initLiveDatas, so observers attached before resetData
     * keep watching the old instances and miss later values.
     */
    private MutableLiveData<GBCommerceBaseInfos> mCommerceInfos;
    private MutableLiveData<List<GBGeoRegion>> mGeoCountries;

    private MutableLiveData<GBPaymentServicesInfo> mPaymentServices;

    private CommerceBagRepositoryData mBagRepository;

    private MutableLiveData<GBPaymentResponse> mPaymentResponse;

    /**
     * Singleton creation
     */
    private CommerceRepository() {
        initLiveDatas();
    }

    /**
     * Runs both from the constructor and from resetData. It replaces every LiveData and the bag
     * repository, then starts new loads of the base infos and the bag.
     */
    private void initLiveDatas() {
        mCommerceInfos = new MutableLiveData<>();
        mGeoCountries = new MutableLiveData<>();
        mPaymentServices = new MutableLiveData<>();

        mBagRepository = new CommerceBagRepositoryData();

        mPaymentResponse = new MutableLiveData<>();

        // Both loads start as soon as the instance is built, so the first call to getInstance
        // already triggers network requests.
        loadCommerceBaseInfos();
        loadCommerceBag();
    }

    /**
     * Get or create the instance of the CommerceRepository
     *
     * @return {@link #mInstance}
     */
    public static CommerceRepository getInstance() {
        // Double-checked creation guarded by the class lock.
        if (mInstance == null) {
            synchronized (CommerceRepository.class) {
                if (mInstance == null) {
                    mInstance = new CommerceRepository();
                }
            }
        }

        return mInstance;
    }

    /**
     * Get the value of the general commerce information
     * @return {@link GBCommerceBaseInfos} live data
     */
    public LiveData<GBCommerceBaseInfos> getCommerceInfos() {
        return mCommerceInfos;
    }

    /**
     * Load the general configuration of commerce (currency)
     */
    public void loadCommerceBaseInfos() {
        // Only a successful response is posted. On failure the previous value stays, and before
        // any success it stays null.
        CatalogAPIManager.getCommerceInfos(new CommerceAPIManagerListener<GBCommerceBaseInfos>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBCommerceBaseInfos> response) {
                if (response.isSuccess()) {
                    mCommerceInfos.postValue(response.getDataResponse());
                }
            }
        });
    }

    /**
     * Load all the data for the Commerce user shopping bag
     */
    public void loadCommerceBag() {
        // Does nothing unless the user manager reports the commerce API, so the bag LiveData can
        // stay empty.
        if (GBApiUserManager.isCommerceAPI()) {
            // The cache is used only while nothing is loaded, so a bag already in memory is never
            // overwritten by older cached content.
            if (mBagRepository.getGbBagLive().getValue() == null) {
                //Retrieve it from cache if the content is not already loaded
                mBagRepository.setGBBag(CommerceCacheManager.getInstance().getCommerceBag());
            }

            // While offline items are waiting to sync, the server bag is not fetched, so it cannot
            // replace the local pending changes.
            if (!mBagRepository.hasOfflineItems()) {
                BagAPIManager.getBag(new CommerceAPIManagerListener<GBBag>() {
                    @Override
                    public void onRequestResponse(CommerceAPIResponse<GBBag> response) {
                        if (response.isSuccess()) {
                            GBBag gbBag = response.getDataResponse();

                            mBagRepository.setGBBag(gbBag);
                        } else {
                            //Display explanation error banner
                            BannerMessageManager.getInstance().onAPIResponse(response.getErrorResponse());

                            //Set cache offline value
                            mBagRepository.setGBBag(mBagRepository.getGbBagLive().getValue());
                        }
                    }
                });
            } else {
                //Just update the offline mode bag
                mBagRepository.setGBBag(mBagRepository.getGbBagLive().getValue());
            }
        }
    }

    /**
     * Get the value of the payment services informations
     * @return {@link GBPaymentServicesInfo} live data
     */
    public LiveData<GBPaymentServicesInfo> getPaymentServices() {
        return mPaymentServices;
    }

    /**
     * Load payment services informations from the current application
     */
    public void loadPaymentServices() {
        PaymentAPIManager.getPaymentInfos(new PaymentServicesInfosListener() {
            @Override
            public void onPaymentServicesInfos(GBPaymentServicesInfo serviceInfos) {
                // Posted without a success check, so whatever the listener delivers, including
                // null, becomes the new value.
                mPaymentServices.postValue(serviceInfos);
            }
        });
    }

    /**
     * Load product page for the section
     * @param sectionId ID of the section
     * @param nextPage Page of the product list to load
     * @param filters Filters applied to the product list
     * @param resetRepository Flag set to true to replace the already loaded products
     * @param fromOnBoarding Flag passed on to the products request
     */
    public void loadProducts(final String sectionId, final int nextPage, CommerceFilters filters, final boolean resetRepository, boolean fromOnBoarding) {
        //Update the status of this repository part
        getCatalogListRepositoryData(sectionId, false).setIsLoading(true);

        // The page number goes into the URL; resetRepository then decides whether the loaded
        // variants replace or extend the list.
        String url = CatalogAPIManager.getProductsURL(sectionId, nextPage, filters);
        CatalogAPIManager.getProducts(url, new CommerceAPIManagerListener<GBVariant>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBVariant> response) {
                CatalogListRepositoryData catalogList = getCatalogListRepositoryData(sectionId, false);

                //Add loaded products to the associated catalog list repository
                if (response.isSuccess()) {
                    // More pages exist only when the response carries a non-null next page
                    // reference.
                    catalogList.setHasMorePages(Utils.isStringNonNull(response.getNextPage()));
                    catalogList.addLoadedVariants(response.getListDataResponse(), nextPage, resetRepository);

                    // Only these two response types carry a total count; any other success leaves
                    // the previous total unchanged.
                    if (response instanceof CatalogListProductsAPIResponse) {
                        catalogList.setTotalVariants(((CatalogListProductsAPIResponse)response).getCount());
                    } else if (response instanceof CacheCommerceAPIResponse) {
                        catalogList.setTotalVariants(((CacheCommerceAPIResponse)response).getCount());
                    }
                }

                //Update the status of this repository part (once we are not simply in cache)
                if (!response.isCache()) {
                    catalogList.setIsLoading(false);
                }
            }
        }, sectionId, fromOnBoarding, fromOnBoarding, false);
    }

    /**
     * Load the option values for the current section
     * @param sectionId ID of the section to load the value from
     */
    public void loadOptionValues(final String sectionId) {
        String url = CatalogAPIManager.getOptionValuesURL(sectionId);

        CatalogAPIManager.getOptionValues(url, sectionId, new CommerceAPIManagerListener() {
            @Override
            public void onRequestResponse(CommerceAPIResponse response) {
                CatalogListRepositoryData catalogList = getCatalogListRepositoryData(sectionId, false);

                // The instanceof check also guards the cast, so a successful response of another
                // type is ignored.
                if (response.isSuccess() && response instanceof OptionValuesAPIResponse) {
                    catalogList.postOptionValues(((OptionValuesAPIResponse)response).getMapOptions());
                }
            }
        });
    }

    /**
     * Load full variant description
     * @param productId ID of the product {@link GBProduct}
     * @param variantId ID of the variant {@link GBVariant}
     */
    public void loadVariantDetails(final String productId, final String variantId) {
        loadVariantDetails(productId, variantId, new CommerceAPIManagerListener() {
            //By default the Variant details is directly stored in the repository
            @Override
            public void onRequestResponse(CommerceAPIResponse response) {
                // Looked up again when the response arrives and created if absent, so the target
                // exists even if it was removed meanwhile.
                CatalogProductDetailsRepositoryData productDetailsRepositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productId), false);

                //Select the loaded variant in the associated product details repository
                if (response.isSuccess()) {
                    productDetailsRepositoryData.selectVariant((GBVariant)response.getDataResponse());
                } else {
                    // Only the default listener reports failure; callers of the three-argument
                    // overload handle errors themselves.
                    productDetailsRepositoryData.notifyFailedLoadingProductLoading(productId);
                }
            }
        });
    }

    /**
     * Lets the caller decide what to do with the response instead of writing it into the product
     * repository.
     */
    public void loadVariantDetails(String productId, String variantId, CommerceAPIManagerListener listener) {
        //Trigger the request to update the 'selected' variant
        String url = CatalogProductAPIManager.getVariantDetailsURL(productId, variantId);
        CatalogProductAPIManager.getVariantDetails(url, listener);
    }

    /**
     * Trigger Add to Cart request for this item
     */
    public void addToCartRequest(final GBVariant variant, final int quantity, final BagAPIManager.BagActionType actionType) {
        addToCartRequest(variant, quantity, BagAPIManager.RequestType.PUT, actionType);
    }

    /**
     * Trigger Add to Cart request for this item
     */
    public void addToCartRequest(final GBVariant variant, final int quantity,
                                 final BagAPIManager.RequestType requestType,
                                 final BagAPIManager.BagActionType actionType) {
        addToCartRequest(variant, quantity, requestType, false, actionType);
    }

    /**
     * Trigger Add to Cart request for this item
     */
    public void addToCartRequest(final GBVariant variant, final int quantity,
                                 final BagAPIManager.RequestType requestType,
                                 final boolean fromOffline, final BagAPIManager.BagActionType actionType) {

        // Cleared at the end of every response, whatever the outcome.
        mBagRepository.setIsLoadingDisplayed(true);
        //Trigger request to add an item to the cart
        BagAPIManager.addToCart(variant.id, quantity, requestType, new CommerceAPIManagerListener() {
            // A field rather than a local variable so the main-thread Runnable below can read the
            // final outcome, including the override at the offline fallback.
            public boolean isSuccess = false;

            @Override
            public void onRequestResponse(CommerceAPIResponse response) {
                CatalogProductDetailsRepositoryData productDetailsRepositoryData =
                        getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(variant.product.id), false);

                // Outcomes: success; failure with no network on a live request, which is queued
                // offline and counted as success; or failure with network during a sync, where the
                // offline entry is dropped.
                isSuccess = response.isSuccess();
                if (isSuccess) {
                    if (fromOffline) {
                        mBagRepository.removeFromOfflineData(variant.id);
                    }

                    // The bag is reloaded and the sync flag cleared only after the last offline
                    // item is sent. With several items this happens once the queue empties.
                    if (!mBagRepository.hasOfflineItems()) {
                        //Reload cart if successful and no need to sync more items from the Offline List
                        loadCommerceBag();

                        //Reset the indicator
                        mBagRepository.setIsUpdatingOfflineData(false);
                    }
                } else if (!GBNetworkManager.isNetworkAvailable() && !fromOffline) {
                    //No network: keep the item in the offline bag
                    mBagRepository.addToCartOfflineMode(quantity, variant, requestType, actionType);
                    // Queued offline items count as success so the user gets the vibration and the
                    // same confirmation as online.
                    isSuccess = true;
                } else if (GBNetworkManager.isNetworkAvailable() && fromOffline) {
                    mBagRepository.removeFromOfflineData(variant.id);
                    // The failed offline item is discarded rather than retried. The sync flag is
                    // cleared even if other items are still queued.
                    mBagRepository.setIsUpdatingOfflineData(false);
                }

                if (isSuccess) {
                    Utils.doVibration();
                }

                //Display explanation error banner
                BannerMessageManager.getInstance().onAPIResponse(response.getErrorResponse());

                // Banner display is posted to the main thread because this callback may run on
                // another thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Syncing offline items shows no confirmation or error banners; only
                        // direct user actions do. The fromOffline test inside is therefore always
                        // false.
                        if (!fromOffline) {
                            //Get the result & trigger Success/Error Banner
                            if (isSuccess) {
                                if (fromOffline || actionType != BagAPIManager.BagActionType.ADD) {
                                    //Hide the banner
                                    BannerMessageManager.getInstance().hideBanner();
                                } else {
                                    //Display ADD confirmation
                                    BannerMessageManager.BannerMessageData msgData =
                                            new BannerMessageManager.BannerMessageData(Languages.getCommerceDetailsAddToCartSuccess(),
                                                    BannerMessageManager.InfoBannerType.SUCCESS);

                                    BannerMessageManager.getInstance().displayMessage(msgData);
                                }
                            } else if (GBNetworkManager.isNetworkAvailable()){
                                BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.ERROR,
                                        Languages.getCommerceDetailsAddToCartFailed());
                            }
                        }
                    }
                });

                productDetailsRepositoryData.setIsAddingToCartValue(false);

                mBagRepository.setIsLoadingDisplayed(false);
                // Goes through the singleton rather than mBagRepository, so after resetData it
                // reaches the same current instance.
                CommerceRepository.getInstance().getBagRepository().setIsBagEditingQuantity(false);
            }
        });
    }

    /**
     * Load full variant details from its selected options
     * @param productId ID of the product {@link GBProduct} from which the variant should be loaded
     * @param optionValues List of Option Values
     */
    public void loadVariantDetailsByOptionSelection(final String productId, List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> optionValues) {
        // Invalid input only logs an error; the product repository is not updated.
        if (Utils.isStringValid(productId) && optionValues != null) {
            //Trigger the request to update the 'selected' variant
            String url = CatalogProductAPIManager.getVariantDetailsByOptionSelectionURL(productId, optionValues);
            CatalogProductAPIManager.getVariantDetails(url, new CommerceAPIManagerListener() {
                @Override
                public void onRequestResponse(CommerceAPIResponse response) {
                    CatalogProductDetailsRepositoryData productDetailsRepositoryData = getProductDetailsRepositoryData(CatalogProductDetailsRepositoryData.getRepositoryKey(productId), false);

                    //Select the loaded variant in the associated product details repository
                    if (response.isSuccess()) {
                        productDetailsRepositoryData.selectVariant((GBVariant)response.getDataResponse());
                    } else {
                        //Un-select everything
                        productDetailsRepositoryData.selectVariant(null);
                    }
                }
            });
        } else {
            GBLog.e(TAG, "Invalid data on loading Variant Details by its Option selection");
        }
    }

    /**
     * Return the Catalog List repository data linked to the repository key of the given section
     * @param sectionId ID of the section
     * @param skipCreation Set true to skip any new instantiation in case the key do not exist
     * @return The repository data, or null if not already listed and the creation is skipped
     */
    public CatalogListRepositoryData getCatalogListRepositoryData(String sectionId, boolean skipCreation) {
        // Catalog lists are keyed by the section cache id, not the raw section id, so the key
        // matches the one used for cached products.
        String repositoryKey = CatalogAPIManager.getSectionCacheId(sectionId);

        //Get associated repository data
        CatalogListRepositoryData catalogList = (CatalogListRepositoryData) getRepositoryData(repositoryKey);

        //Create repository data if the key didn't exist yet
        if (catalogList == null && !skipCreation) {
            //Generate new repository data
            catalogList = new CatalogListRepositoryData(repositoryKey);
            setRepositoryData(repositoryKey, catalogList);
        }

        return catalogList;
    }

    /**
     * Return the Product Details repository data linked to the given repository key
     * @param productId Repository key of the product
     * @param skipCreation Set true to skip any new instantiation in case the key do not exist
     * @return The repository data, or null if not already listed and the creation is skipped
     */
    public CatalogProductDetailsRepositoryData getProductDetailsRepositoryData(String productId, boolean skipCreation) {
        //Get associated repository data
        CatalogProductDetailsRepositoryData productDetailsRepositoryData = (CatalogProductDetailsRepositoryData) getRepositoryData(productId);

        //Create repository data if the key didn't exist yet
        if (productDetailsRepositoryData == null && !skipCreation) {
            //Generate new repository data
            productDetailsRepositoryData = new CatalogProductDetailsRepositoryData(productId);
            // The caller passes an already built repository key, so product entries share one key
            // space with catalog and order entries.
            setRepositoryData(productId, productDetailsRepositoryData);
        }

        return productDetailsRepositoryData;
    }

    /**
     * Manage Bag data (add/delete/edit item(s) and the Bag itself)
     * @return {@link #mBagRepository}
     */
    public CommerceBagRepositoryData getBagRepository() {
        return mBagRepository;
    }

    /**
     * Update server data with the offline content locally saved
     */
    public void updateServerWithOfflineData() {
        if (GBNetworkManager.isNetworkAvailable()) {
            // Set before the requests start; each addToCartRequest with fromOffline resets it when
            // its item finishes.
            mBagRepository.setIsUpdatingOfflineData(true);
            List<GBBagVariant> variants = mBagRepository.getListOfflineVariants();

            if (!variants.isEmpty()) {
                // All requests are sent at once, not chained, so they may complete in any order.
                for (GBBagVariant variant: variants) {
                    //Send all the offline action one by one through an Add to Cart request
                    addToCartRequest(variant.getVariant(),
                            variant.getQuantity(),
                            variant.getOfflineRequestType(),
                            true,
                            variant.getOfflineBagActionType());
                }
            }
        }
    }

    /**
     * Drops every LiveData observers were attached to; screens have to fetch them again through
     * the getters.
     */
    public void resetData() {
        initLiveDatas();
    }

    /**
     * Order lists are keyed by the raw section id, unlike catalog lists.
     */
    public OrderListRepositoryData getOrderRepositoryData(String secId, boolean skipCreation){
        OrderListRepositoryData repositoryData = (OrderListRepositoryData) getRepositoryData(secId);

        if(repositoryData == null && !skipCreation){
            repositoryData = new OrderListRepositoryData(secId);

            setRepositoryData(secId, repositoryData);
        }


        return repositoryData;
    }

    public void loadOrders(final String secId, final int page, int pageSize, boolean resetRepository){

        getOrderRepositoryData(secId, false).setIsLoading(true);

        String filtersQuery = CommerceAPIUtils.getListOfOrdersUrl(page, pageSize);

        final OrderListRepositoryData orderListRepositoryData  = getOrderRepositoryData(secId, false);

        // Cached orders are shown only on a fresh first-page load into an empty list, so cache
        // never mixes with pages already loaded.
        if(page == 1 && resetRepository && (orderListRepositoryData.getOrders().getValue() == null || orderListRepositoryData.getOrders().getValue().isEmpty())){
            JSONObject json = CommerceCacheManager.getInstance().getJsonWithFilename("orders_cache");


            if (json != null && json.length() > 0){

                CacheCommerceAPIResponse response = new CacheCommerceAPIResponse();
                response.initDataWithJson(json, true, GBOrder.class);

                //Cached data has no pagination
                orderListRepositoryData.setHasMorePages(false);
                orderListRepositoryData.addLoadedOrders(response.getListDataResponse(), page, true);

            }
        }



        OrdersAPIManager.getOrderList(new CommerceAPIManagerListener<GBOrder>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBOrder> response) {
                // A null response only stops the loading state; it is checked before any other
                // use.
                if(response == null){
                    orderListRepositoryData.setIsLoading(false);
                    return;
                }

                if(response.isSuccess()){
                    // Only a non-empty first page is cached, so an empty result never overwrites
                    // earlier cached orders.
                    if(page == 1 && response.getListDataResponse() != null && !response.getListDataResponse().isEmpty()){
                        CommerceCacheManager.getInstance().saveJsonWithFilename("orders_cache", response.getJsonResponse());
                    }


                    orderListRepositoryData.setHasMorePages(Utils.isStringNonNull(response.getNextPage()));
                    orderListRepositoryData.addLoadedOrders(response.getListDataResponse(), page, resetRepository);
                }

                if (!response.isCache()){
                    orderListRepositoryData.setIsLoading(false);
                }
            }
        }, filtersQuery);


    }

    public void loadOrderDetails(final MutableLiveData<GBOrder> orderLiveData, String secId, String orderId){
        String queryFiltersURL = CommerceAPIUtils.getOrderDetailsUrl(orderId);

        OrdersAPIManager.getOrderDetails(new CommerceAPIManagerListener<GBOrder>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBOrder> response) {
                // Posts null on failure as well, so observers can tell a failed lookup from one
                // still pending.
                if(response != null && response.isSuccess()){
                    orderLiveData.postValue(response.getDataResponse());
                }else{
                    orderLiveData.postValue(null);
                }
            }
        }, queryFiltersURL);
    }


    public MutableLiveData<GBPaymentResponse> getPaymentResponse() {
        return mPaymentResponse;
    }

    public void setPaymentResponse(final GBPaymentResponse paymentResponse) {
        // Posts to the main thread and uses setValue there, so consecutive responses are delivered
        // in order and none are merged away the way postValue can merge them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPaymentResponse.setValue(paymentResponse);
            }
        });
    }
}
