/*
 * Turns the raw options answer, an object mapping each option name to an array of values, into a
 * map from name to a list of strings, in the order the JSON keys are iterated.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionValuesAPIResponse extends CommerceAPIResponse<Object> {

    /**
     * Rebuilt on each call from the stored JSON. Each value is read with optString, so numbers
     * become their text. Example: {"size":["S","M"]} gives size mapped to [S, M].
     */
    public Map<String, List<String>> getMapOptions() {
        Map<String, List<String>> options = new LinkedHashMap<>();
        JSONObject json = getJsonResponse();
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray values = json.optJSONArray(name);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < values.length(); i++) {
                list.add(values.optString(i));
            }
            options.put(name, list);
        }
        return options;
    }
}
