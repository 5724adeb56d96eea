// Stand-in for Google Mobile Ads: layout container for a native app-install ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) { super(context); }
    public NativeAppInstallAdView(Context context, AttributeSet attrs) { super(context, attrs); }
}
