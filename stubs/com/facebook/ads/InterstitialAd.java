// Stand-in for Facebook Audience Network: interstitial that is never loaded, so never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener l) { listener = l; }
    public void loadAd() {}
    public boolean isAdLoaded() { return false; }
    public boolean show() { return false; }
}
