// Stand-in for Google Mobile Ads: native-ad loader that never loads an ad nor calls its listeners.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private AdLoader() {}

    /** Does nothing: no ad is ever delivered. */
    public void loadAd(AdRequest request) {}

    public static class Builder {
        public Builder(Context context, String adUnitId) {}
        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) { return this; }
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) { return this; }
        public AdLoader build() { return new AdLoader(); }
    }
}
