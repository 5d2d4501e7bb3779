/*
 * A server page of variants whose getCount reads the "count" field of the answer, 0 when missing.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;

public class CatalogListProductsAPIResponse extends CommerceAPIResponse<GBVariant> {

    public int getCount() {
        return getJsonResponse().optInt("count");
    }
}
