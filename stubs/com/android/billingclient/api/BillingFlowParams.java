// Stand-in for Play Billing: what a purchase flow would buy.
package com.android.billingclient.api;

/**
 * Builder-filled holder of SKU, type and proration mode; build() returns the builder's own
 * instance.
 */
public class BillingFlowParams {
    public @interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }

    private String sku, skuType;
    private int prorationMode;

    private BillingFlowParams() {}

    public String getSku() { return sku; }
    public String getSkuType() { return skuType; }
    public int getReplaceSkusProrationMode() { return prorationMode; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();
        public Builder setSku(String sku) { p.sku = sku; return this; }
        public Builder setType(String type) { p.skuType = type; return this; }
        public Builder setReplaceSkusProrationMode(int mode) { p.prorationMode = mode; return this; }
        public BillingFlowParams build() { return p; }
    }
}
