/*
 * Builds the catalog URLs and sends catalog requests. getProducts compares the requested URL with
 * the section's unfiltered page 1 URL. For that page it can first hand the cached copy, read on
 * the caller's thread, then fetch from the server and save a successful answer under
 * getSectionCacheId. Other pages and filtered lists are neither read from nor saved to the cache.
 * getCommerceInfos parses a single object, and getOptionValues keeps only the raw JSON.
 */
package com.obvizo.v2.core.commerce.data.requests;

import android.net.Uri;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CacheCommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CatalogListProductsAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceFilters;
import com.obvizo.v2.core.commerce.data.requests.data.OptionValuesAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;

import org.json.JSONObject;

import java.util.Map;

public class CatalogAPIManager {

    public static void getCommerceInfos(CommerceAPIManagerListener<GBCommerceBaseInfos> listener) {
        CommerceAPIUtils.sendRequest("GET", CommerceAPIUtils.getURL("infos"), new CommerceAPIResponse<GBCommerceBaseInfos>(),
                GBCommerceBaseInfos.class, false, listener);
    }

    public static String getProductsURL(String sectionId, int page, CommerceFilters filters) {
        // Example: section "12", page 2 and a color=red filter give the API URL followed by
        // "/sections/12/products?page=2&color=red". Uri.Builder encodes the values, and filters
        // follow the map's iteration order.
        Uri.Builder builder = Uri.parse(CommerceAPIUtils.getURL("sections/" + sectionId + "/products")).buildUpon()
                .appendQueryParameter("page", String.valueOf(page));
        if (filters != null) {
            for (Map.Entry<String, String> option : filters.selectedOptions.entrySet()) {
                builder.appendQueryParameter(option.getKey(), option.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Load a page of products. The section's first page without filters is cached: the cached one is
     * handed first unless skipCache, then, unless cacheOnly, the server's, cached unless skipCacheSave.
     */
    public static void getProducts(String url, final CommerceAPIManagerListener<GBVariant> listener, String sectionId,
                                   boolean skipCache, final boolean skipCacheSave, boolean cacheOnly) {
        final String cacheId = getSectionCacheId(sectionId);
        // The unfiltered page 1 URL is rebuilt and compared as a string, so a first page with
        // filters, or a URL built another way, is not treated as cached.
        final boolean firstPage = url.equals(getProductsURL(sectionId, 1, null));
        // With skipCache the cache is not read, but the server's answer can still be saved unless
        // skipCacheSave.
        JSONObject cachedJson = firstPage && !skipCache ? CommerceCacheManager.getInstance().getJsonWithFilename(cacheId) : null;
        if (cachedJson != null) {
            CacheCommerceAPIResponse<GBVariant> cachedResponse = new CacheCommerceAPIResponse<>();
            // Parsed as a list page, like the server's answer, so the listener handles both the
            // same way and tells them apart with isCache. The listener can therefore be called
            // twice: cache first, then server.
            cachedResponse.initDataWithJson(cachedJson, true, GBVariant.class);
            listener.onRequestResponse(cachedResponse);
        }
        // With cacheOnly and no cached file, the listener is not called at all.
        if (cacheOnly) {
            return;
        }

        // This listener runs on the requests thread, while the cached answer above was handed on
        // the caller's thread.
        CommerceAPIUtils.sendRequest("GET", url, new CatalogListProductsAPIResponse(), GBVariant.class, true, new CommerceAPIManagerListener<GBVariant>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBVariant> response) {
                if (response.isSuccess() && firstPage && !skipCacheSave) {
                    CommerceCacheManager.getInstance().saveJsonWithFilename(cacheId, response.getJsonResponse());
                }
                listener.onRequestResponse(response);
            }
        });
    }

    public static String getOptionValuesURL(String sectionId) {
        return CommerceAPIUtils.getURL("sections/" + sectionId + "/options");
    }

    public static void getOptionValues(String url, String sectionId, CommerceAPIManagerListener<Object> listener) {
        // With no model class the response only keeps the raw JSON, read through
        // OptionValuesAPIResponse.getMapOptions.
        CommerceAPIUtils.sendRequest("GET", url, new OptionValuesAPIResponse(), null, false, listener);
    }

    /**
     * @return Key of the section's products, in the cache and in the repository
     */
    public static String getSectionCacheId(String sectionId) {
        // Example: "12" gives "section_12_products", so the cache file is
        // "section_12_products.json".
        return "section_" + sectionId + "_products";
    }
}
