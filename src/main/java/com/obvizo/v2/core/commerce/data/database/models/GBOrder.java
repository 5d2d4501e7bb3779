/*
 * Keeps an order's "total" from its JSON; optDouble gives NaN when the field is missing.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONObject;

public class GBOrder {
    public double total;

    public GBOrder(JSONObject json) {
        total = json.optDouble("total");
    }
}
