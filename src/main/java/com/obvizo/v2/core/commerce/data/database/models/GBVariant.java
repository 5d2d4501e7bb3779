/*
 * Reads a variant's "id" and passes its nested "product" object to GBProduct.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBVariant {
    public String id;
    public GBProduct product;

    public GBVariant(JSONObject json) {
        id = json.optString("id");
        product = new GBProduct(json.optJSONObject("product"));
    }
}
