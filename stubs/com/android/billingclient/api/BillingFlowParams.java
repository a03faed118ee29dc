// Stand-in for Play Billing's BillingFlowParams: the product to buy. A subscription change's old
// product and proration mode are accepted and not kept, as the stand-in replaces nothing.
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            return this;
        }

        public Builder setReplaceSkusProrationMode(int prorationMode) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
