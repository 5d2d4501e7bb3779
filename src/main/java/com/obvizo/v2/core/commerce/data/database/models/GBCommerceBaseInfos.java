/*
 * Reads the "currency" field of the store infos JSON into a public field.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBCommerceBaseInfos {
    public String currency;

    public GBCommerceBaseInfos(JSONObject json) {
        currency = json.optString("currency");
    }
}
