// Stand-in for Google Mobile Ads: a native app-install ad's assets (the stand-in never makes one).
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public abstract CharSequence getHeadline();
    public abstract CharSequence getBody();
    public abstract CharSequence getCallToAction();
    public abstract CharSequence getPrice();
    public abstract List<NativeAd.Image> getImages();
    public abstract NativeAd.Image getIcon();
}
