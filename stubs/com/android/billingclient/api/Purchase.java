// Stand-in for Play Billing: one purchase (only BillingClient.reportPurchaseForTest makes one).
package com.android.billingclient.api;

public class Purchase {
    private final String sku, purchaseToken, orderId;

    public Purchase(String sku, String purchaseToken, String orderId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getSku() { return sku; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getOrderId() { return orderId; }
}
