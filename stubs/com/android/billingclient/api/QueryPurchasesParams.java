// Stand-in for the Play Billing library (com.android.billingclient), which no registry here serves.
// Only what BillingManager and InstructionsActivity use.
package com.android.billingclient.api;

public class QueryPurchasesParams {

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }

    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }
}
