/*
 * Receives a loaded native ad, split into content and app-install formats.
 */
package com.renriria.freeanime.callback

import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd

interface AdsLoadedCallback {
    fun onLoadedContentAds(ad: NativeContentAd)
    fun onLoadedInstallAds(ad: NativeAppInstallAd)
}
