/*
 * Marks an answer read from the cache through isCache, and reads the page's "count" from the
 * stored JSON, 0 when absent.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

/**
 * Answer read back from the cache
 */
public class CacheCommerceAPIResponse<T> extends CommerceAPIResponse<T> {

    public int getCount() {
        return getJsonResponse().optInt("count");
    }

    @Override
    public boolean isCache() {
        return true;
    }
}
