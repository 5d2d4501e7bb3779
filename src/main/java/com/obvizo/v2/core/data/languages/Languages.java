/*
 * Returns fixed English texts for the shop's card error and for the add-to-bag success and failure
 * messages.
 */
package com.obvizo.v2.core.data.languages;

public class Languages {

    public static String getShopErrorCardInvalid() {
        return "This card can't be used";
    }

    public static String getCommerceDetailsAddToCartSuccess() {
        return "Added to your bag";
    }

    public static String getCommerceDetailsAddToCartFailed() {
        return "Not added to your bag";
    }
}
