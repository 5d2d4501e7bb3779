/*
 * Builds the URLs for a product's variant, either by variant ID or by the chosen option values,
 * and fetches the variant as a single GBVariant answer through the shared request path.
 */
package com.obvizo.v2.core.commerce.data.requests;

import android.net.Uri;

import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;

import java.util.List;

public class CatalogProductAPIManager {

    public static String getVariantDetailsURL(String productId, String variantId) {
        return CommerceAPIUtils.getURL("products/" + productId + "/variants/" + variantId);
    }

    public static String getVariantDetailsByOptionSelectionURL(String productId, List<CatalogProductDetailsRepositoryData.DropdownOptionDisplay> optionValues) {
        // Example: product "42" with size=M then color=red gives the API URL followed by
        // "/products/42/variant?size=M&color=red". Parameters follow list order, and Uri.Builder
        // encodes them.
        Uri.Builder builder = Uri.parse(CommerceAPIUtils.getURL("products/" + productId + "/variant")).buildUpon();
        for (CatalogProductDetailsRepositoryData.DropdownOptionDisplay optionValue : optionValues) {
            builder.appendQueryParameter(optionValue.option, optionValue.value);
        }
        return builder.build().toString();
    }

    public static void getVariantDetails(String url, CommerceAPIManagerListener<GBVariant> listener) {
        // Parsed as one object, not as a list page.
        CommerceAPIUtils.sendRequest("GET", url, new CommerceAPIResponse<GBVariant>(), GBVariant.class, false, listener);
    }
}
