// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

import java.util.Collection;

public class CardRequirements {

    public static CardRequirements newBuilder() {
        return new CardRequirements();
    }

    /**
     * Networks are dropped here; Play services keeps them.
     */
    public CardRequirements addAllowedCardNetworks(Collection<Integer> cardNetworks) {
        return this;
    }

    public CardRequirements build() {
        return this;
    }
}
