// Stand-in for the Chartboost SDK: never caches an interstitial, so none is shown.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
    private Chartboost() {}
    public static void startWithAppId(Activity activity, String appId, String appSignature) {}
    public static void onStart(Activity activity) {}
    public static boolean hasInterstitial(String location) { return false; }
    public static void cacheInterstitial(String location) {}
    public static void showInterstitial(String location) {}
}
