/*
 * Fetches the payment services settings and passes them to a PaymentServicesInfosListener. The
 * generic response is reduced to either the parsed GBPaymentServicesInfo or null.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.commerce.data.requests.interfaces.PaymentServicesInfosListener;

public class PaymentAPIManager {

    public static void getPaymentInfos(final PaymentServicesInfosListener listener) {
        CommerceAPIUtils.sendRequest("GET", CommerceAPIUtils.getURL("payment-services"), new CommerceAPIResponse<GBPaymentServicesInfo>(),
                GBPaymentServicesInfo.class, false, new CommerceAPIManagerListener<GBPaymentServicesInfo>() {
                    @Override
                    public void onRequestResponse(CommerceAPIResponse<GBPaymentServicesInfo> response) {
                        // The error message is dropped, so the listener learns of a failure only
                        // through null. This runs on the requests thread.
                        listener.onPaymentServicesInfos(response.isSuccess() ? response.getDataResponse() : null);
                    }
                });
    }
}
