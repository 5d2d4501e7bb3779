/*
 * Keeps the product's "id" read from its JSON object.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBProduct {
    public String id;

    public GBProduct(JSONObject json) {
        id = json.optString("id");
    }
}
