/*
 * Sends the bag requests to the commerce API. getBag fetches the bag and, when it succeeds, saves
 * its JSON under BAG_FILENAME before handing the answer on, so CommerceCacheManager.getCommerceBag
 * can read it back later. addToCart uses the name of a RequestType as the HTTP method on the
 * variant's bag URL, with the quantity in the query.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.CommerceCacheManager;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;

public class BagAPIManager {

    /**
     * PUT sets the quantity of a variant in the bag, DELETE removes it
     */
    public enum RequestType {
        PUT,
        DELETE
    }

    /**
     * The kind of change recorded with a GBBagVariant queued while offline.
     */
    public enum BagActionType {
        ADD,
        EDIT,
        REMOVE
    }

    /**
     * Load the bag and save it in the cache
     */
    public static void getBag(final CommerceAPIManagerListener<GBBag> listener) {
        CommerceAPIUtils.sendRequest("GET", CommerceAPIUtils.getURL("bag"), new CommerceAPIResponse<GBBag>(), GBBag.class, false, new CommerceAPIManagerListener<GBBag>() {
            @Override
            public void onRequestResponse(CommerceAPIResponse<GBBag> response) {
                if (response.isSuccess()) {
                    // Saved before the listener runs, so the listener already finds the cache up
                    // to date; a failed answer leaves the previous cached bag.
                    CommerceCacheManager.getInstance().saveJsonWithFilename(CommerceCacheManager.BAG_FILENAME, response.getJsonResponse());
                }
                listener.onRequestResponse(response);
            }
        });
    }

    public static void addToCart(String variantId, int quantity, RequestType requestType, CommerceAPIManagerListener<GBBag> listener) {
        // Example: variant "v1", quantity 2 and PUT send PUT to the API URL followed by
        // "/bag/v1?quantity=2".
        CommerceAPIUtils.sendRequest(requestType.name(), CommerceAPIUtils.getURL("bag/" + variantId + "?quantity=" + quantity),
                new CommerceAPIResponse<GBBag>(), GBBag.class, false, listener);
    }
}
