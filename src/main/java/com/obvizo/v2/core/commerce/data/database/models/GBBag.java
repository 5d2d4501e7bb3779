/*
 * Builds the bag's items from the "items" array of a bag JSON, one GBBagVariant per entry, in
 * array order; a missing array leaves the list empty.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GBBag {
    private final List<GBBagVariant> mBagVariants = new ArrayList<>();

    public GBBag(JSONObject json) {
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            mBagVariants.add(new GBBagVariant(items.optJSONObject(i)));
        }
    }

    public List<GBBagVariant> getBagVariants() {
        // Returns the held list itself.
        return mBagVariants;
    }
}
