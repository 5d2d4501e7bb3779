// Stand-in for Google Play services (Google's repository only): a payment service that answers unpaid.
package com.google.android.gms.wallet;

public class PaymentDataRequest {

    private TransactionInfo mTransactionInfo;
    private PaymentMethodTokenizationParameters mTokenizationParameters;

    public static Builder newBuilder() {
        return new PaymentDataRequest().new Builder();
    }

    public TransactionInfo getTransactionInfo() {
        return mTransactionInfo;
    }

    public PaymentMethodTokenizationParameters getPaymentMethodTokenizationParameters() {
        return mTokenizationParameters;
    }

    public final class Builder {
        public Builder setTransactionInfo(TransactionInfo transactionInfo) {
            mTransactionInfo = transactionInfo;
            return this;
        }

        /**
         * This stub ignores the allowed payment method and the card requirements, which the Google
         * Play services builder keeps in the request.
         */
        public Builder addAllowedPaymentMethod(int paymentMethod) {
            return this;
        }

        public Builder setCardRequirements(CardRequirements cardRequirements) {
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            mTokenizationParameters = parameters;
            return this;
        }

        public PaymentDataRequest build() {
            return PaymentDataRequest.this;
        }
    }
}
