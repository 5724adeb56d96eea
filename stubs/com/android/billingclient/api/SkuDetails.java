// Stand-in for Play Billing: a product's details; plain fields so Gson can store and read it back.
package com.android.billingclient.api;

public class SkuDetails {
    private String sku;
    private String title;
    private String price;
    private String freeTrialPeriod;

    public SkuDetails() {}

    public String getSku() { return sku; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getFreeTrialPeriod() { return freeTrialPeriod; }
}
