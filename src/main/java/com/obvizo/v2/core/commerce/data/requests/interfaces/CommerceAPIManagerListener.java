/*
 * Receives each commerce API answer, success or failure; server answers arrive on the requests
 * thread.
 */
package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;

public interface CommerceAPIManagerListener<T> {
    void onRequestResponse(CommerceAPIResponse<T> response);
}
