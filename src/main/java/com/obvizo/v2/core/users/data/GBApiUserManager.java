package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.commerce.data.requests.CommerceAPIUtils;

public class GBApiUserManager {

    /**
     * @return true when the application uses the commerce API (setting commerce.api.enabled)
     */
    public static boolean isCommerceAPI() {
        // Anything but "true" in any case, null included, reads as false.
        return Boolean.parseBoolean(CommerceAPIUtils.getSetting("commerce.api.enabled"));
    }
}
