package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;

/**
 * Called on the requests thread, not the main thread.
 */
public interface PaymentServicesInfosListener {
    /**
     * @param serviceInfos The loaded informations, null when the request failed
     */
    void onPaymentServicesInfos(GBPaymentServicesInfo serviceInfos);
}
