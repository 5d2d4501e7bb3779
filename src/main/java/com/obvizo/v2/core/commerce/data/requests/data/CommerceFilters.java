package com.obvizo.v2.core.commerce.data.requests.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filters of a product list: the selected value of each option
 */
public class CommerceFilters {
    /**
     * Insertion order is kept, and it sets the order of the query parameters in the product URL.
     */
    public final Map<String, String> selectedOptions = new LinkedHashMap<>();
}
