/*
 * Fetches orders through the shared request path: getOrderList parses the answer at the given URL
 * as a page of GBOrder results, getOrderDetails as one GBOrder. Callers pass the URL, for instance
 * one built by CommerceAPIUtils.getListOfOrdersUrl or getOrderDetailsUrl.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;

public class OrdersAPIManager {

    public static void getOrderList(CommerceAPIManagerListener<GBOrder> listener, String url) {
        CommerceAPIUtils.sendRequest("GET", url, new CommerceAPIResponse<GBOrder>(), GBOrder.class, true, listener);
    }

    public static void getOrderDetails(CommerceAPIManagerListener<GBOrder> listener, String url) {
        CommerceAPIUtils.sendRequest("GET", url, new CommerceAPIResponse<GBOrder>(), GBOrder.class, false, listener);
    }
}
