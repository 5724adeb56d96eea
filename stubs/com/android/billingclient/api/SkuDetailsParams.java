// Stand-in for Play Billing: the SKUs and type of a details query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList;
    private String skuType;

    private SkuDetailsParams() {}

    public List<String> getSkusList() { return skusList; }
    public String getSkuType() { return skuType; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final SkuDetailsParams p = new SkuDetailsParams();
        public Builder setSkusList(List<String> skus) { p.skusList = skus; return this; }
        public Builder setType(String type) { p.skuType = type; return this; }
        /**
         * Nothing is checked here, while Play Billing's build() throws when the SKU type or the
         * SKU list was never set.
         */
        public SkuDetailsParams build() { return p; }
    }
}
