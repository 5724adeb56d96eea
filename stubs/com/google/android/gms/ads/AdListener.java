// Stand-in for Google Mobile Ads: base class of ad listeners; the stand-in never calls one.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLoaded() {}
}
