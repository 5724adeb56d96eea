// Stand-in for Google Mobile Ads: full-screen ad that is never loaded, so never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public void loadAd(AdRequest request) {}
    public boolean isLoaded() { return false; }
    public boolean isLoading() { return false; }
    public void show() {}
}
