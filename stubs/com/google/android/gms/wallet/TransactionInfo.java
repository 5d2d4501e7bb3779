// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

public class TransactionInfo {

    private String mTotalPrice;
    private String mCurrencyCode;

    public static TransactionInfo newBuilder() {
        return new TransactionInfo();
    }

    /**
     * The price status is ignored here, unlike in Google Play services.
     */
    public TransactionInfo setTotalPriceStatus(int totalPriceStatus) {
        return this;
    }

    public TransactionInfo setTotalPrice(String totalPrice) {
        mTotalPrice = totalPrice;
        return this;
    }

    public TransactionInfo setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
        return this;
    }

    public TransactionInfo build() {
        return this;
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }
}
