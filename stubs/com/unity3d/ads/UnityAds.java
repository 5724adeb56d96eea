// Stand-in for Unity Ads: never ready, so nothing is shown and no listener is called.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }
    public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR }

    private static IUnityAdsListener listener;

    private UnityAds() {}
    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) { listener = l; }
    public static void setListener(IUnityAdsListener l) { listener = l; }
    public static boolean isReady() { return false; }
    public static void show(Activity activity) {}
}
