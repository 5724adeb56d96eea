// Stand-in for Google Mobile Ads: rewarded video that is never loaded, so never shown.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAdListener getRewardedVideoAdListener() { return listener; }
    public void setRewardedVideoAdListener(RewardedVideoAdListener l) { listener = l; }
    public void loadAd(String adUnitId, AdRequest request) {}
    public boolean isLoaded() { return false; }
    public void show() {}
}
