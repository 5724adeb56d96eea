/*
 * Picks, loads and shows full-screen and rewarded-video ads from AdMob, Facebook, Unity and
 * Chartboost, and offers a dialog for buying ad removal. A lazily created singleton starts the
 * SDKs and the Facebook and Chartboost ads, while setAdmobType has to run first to create the
 * AdMob interstitial and rewarded objects that the show methods read. Each show call rolls against
 * a percentage, then asks getCurrentAds whose turn it is; that method rotates through configured
 * network lists and keeps per-network counts in the config model. When the chosen network has
 * nothing ready, the show call falls back to a loaded AdMob ad. Closed or failed ads trigger
 * immediate or delayed reloads, and the shared isStop flag can suppress them.
 */
package com.renriria.freeanime.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.chartboost.sdk.Chartboost
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.renriria.freeanime.R
import com.renriria.freeanime.callback.AdsLoadedCallback
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.util.ModelUtil
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * 广告模块封装
 */
class AdsHelper {

    companion object {
        /**
         * Created by setAdmobType; until then any show method reading it throws
         * UninitializedPropertyAccessException, which those methods catch to rebuild the ad
         * objects.
         */
        lateinit var mInterstitialAd: InterstitialAd//全屏广告
        /**
         * Created in the private constructor, so it exists once getInstance has run, even when
         * Facebook loading is switched off by a display count of zero.
         */
        lateinit var mFBInterstitialAd: com.facebook.ads.InterstitialAd//Facebook 全屏广告
        /**
         * Comes from MobileAds.getRewardedVideoAdInstance in setAdmobType; the listener on it is
         * replaced by both initVideoAds and setVideoAdsListener.
         */
        lateinit var mRewardedVideoAd: RewardedVideoAd//Admob 视频广告
        /**
         * getContentAds appends every loaded ad here and keeps it.
         */
        var nativeContentAds: MutableList<NativeContentAd> = ArrayList()//谷歌内容广告列表
        var nativeInstallAds: MutableList<NativeAppInstallAd> = ArrayList()//谷歌安装广告列表
        var adsTypeCountMap: MutableMap<String, Int> = HashMap()//广告类型记录表
        private var instance: AdsHelper? = null
        /** The AdMob request that setAdmobType built; reloads reuse it, so they keep its non-personalized extra. */
        private var adRequest: AdRequest = AdRequest.Builder().build()

        /**
         * 主动关闭广告刷新
         */
        var isStop = false

        /**
         * Clears isStop on every call, so asking for the instance turns reload-on-close and
         * reload-on-failure back on. The helper is built only on the first call, or again after a
         * show method catches an uninitialized-property error.
         */
        fun getInstance(context: Context): AdsHelper {
            this.isStop = false
            if (instance == null) {
                instance = AdsHelper(context)
            }
            return instance!!
        }

        /**
         * 获取Content广告
         */
        fun getContentAds(context: Context, adsLoadedCallbacks: AdsLoadedCallback?) {
            try {
                // Each call sends a new native request with a plain, personalized request; the
                // result arrives asynchronously, and any exception thrown while building or
                // sending is only printed.
                AdLoader.Builder(context, AppConfig.ADMOB_APP_ID_NATIVE_ADS)
                        .forContentAd(object : NativeContentAd.OnContentAdLoadedListener {
                            override fun onContentAdLoaded(ad: NativeContentAd?) {
                                // The ad is kept in the shared list before the optional callback
                                // hears about it.
                                nativeContentAds.add(ad!!)
                                adsLoadedCallbacks?.onLoadedContentAds(ad)
                            }
                        })
                        .build().loadAd(AdRequest.Builder().build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 获取App Install广告
         */
        fun getInstallAds(context: Context, adsLoadedCallback: AdsLoadedCallback?) {
            try {
                // Works like getContentAds, but for app-install ads, which it stores in
                // nativeInstallAds.
                AdLoader.Builder(context, AppConfig.ADMOB_APP_ID_NATIVE_ADS)
                        .forAppInstallAd(object : NativeAppInstallAd.OnAppInstallAdLoadedListener {
                            override fun onAppInstallAdLoaded(ad: NativeAppInstallAd?) {
                                nativeInstallAds.add(ad!!)
                                adsLoadedCallback?.onLoadedInstallAds(ad)
                            }
                        })
                        .build().loadAd(AdRequest.Builder().build())

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 全屏广告
         */
        fun showInterstitialAds(ac: Activity) {
            // nextInt(100) + 1 gives 1..100, so ADS_RATE_APPEARS is a percentage: with 30, a roll
            // of 1..30 lets the ad through, 0 disables it and 100 always passes.
            if (Random().nextInt(100) + 1 <= AppConfig.ADS_RATE_APPEARS) {
                try {
                    // Removes any Unity listener left by setVideoAdsListener, so a Unity
                    // interstitial finishing here cannot fire a video reward callback.
                    UnityAds.setListener(null)
                    // getCurrentAds advances and saves the rotation count before readiness is
                    // checked, so a turn is used up even when no ad ends up showing.
                    val currentAds = getCurrentAds(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL)
                    val isAdmod = currentAds == AppConstant.ADMOD
                            && mInterstitialAd.isLoaded && AppConfig.ADMOD_FULL_ADS_DISPLAY_TIMES > 0
                    val isFacebook = currentAds == AppConstant.FACEBOOK
                            && mFBInterstitialAd.isAdLoaded && AppConfig.FACEBOOK_FULL_ADS_DISPLAY_TIMES > 0
                    val isUnity = currentAds == AppConstant.UNITY
                            && UnityAds.isReady() && AppConfig.UNITY_FULL_ADS_DISPLAY_TIMES > 0
                    val isChartboost = currentAds == AppConstant.CHARTBOOST
                            && AppConfig.CHARTBOOST_FULL_ADS_DISPLAY_TIMES > 0

                    // Each branch needs the chosen network, a loaded ad and a positive display
                    // count. The cast requires ac to be a BaseActivity, and a failed cast is not
                    // caught here.
                    if (isAdmod) {
                        mInterstitialAd.show()
                        (ac as BaseActivity).setShowAds(true)
                    } else if (isFacebook) {
                        mFBInterstitialAd.show()
                        (ac as BaseActivity).setShowAds(true)
                    } else if (isUnity) {
                        UnityAds.show(ac)
                        (ac as BaseActivity).setShowAds(true)
                    } else if (isChartboost) {
                        showChartBoostInterstitialAds()
                        (ac as BaseActivity).setShowAds(true)
                    } else if (AppConfig.ADMOD_FULL_ADS_DISPLAY_TIMES > 0 && mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                        (ac as BaseActivity).setShowAds(true)
                    }
                } catch (e: UninitializedPropertyAccessException) {
                    e.printStackTrace()
                    setAdmobType(ac, true)
                    instance = AdsHelper(ac)
                }
            }
        }

        /**
         * Same flow as showInterstitialAds, but it uses the second rotation list, with only AdMob
         * and Chartboost as candidates, and leaves the Unity listener alone.
         */
        fun showInterstitialAdsT2(ac: Activity) {
            if (Random().nextInt(100) + 1 <= AppConfig.ADS_RATE_APPEARS) {
                try {
                    val currentAds = getCurrentAds(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2)
                    val isAdmod = currentAds == AppConstant.ADMOD
                            && mInterstitialAd.isLoaded && AppConfig.ADMOD_FULL_ADS_DISPLAY_TIMES > 0
                    val isChartboost = currentAds == AppConstant.CHARTBOOST
                            && AppConfig.CHARTBOOST_FULL_ADS_DISPLAY_TIMES > 0

                    if (isAdmod) {
                        mInterstitialAd.show()
                        (ac as BaseActivity).setShowAds(true)
                    } else if (isChartboost) {
                        showChartBoostInterstitialAds()
                        (ac as BaseActivity).setShowAds(true)
                    } else if (AppConfig.ADMOD_FULL_ADS_DISPLAY_TIMES > 0 && mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                        (ac as BaseActivity).setShowAds(true)
                    }
                } catch (e: UninitializedPropertyAccessException) {
                    e.printStackTrace()
                    setAdmobType(ac, true)
                    instance = AdsHelper(ac)
                }
            }
        }

        /**
         * 视频广告
         */
        fun showVideoAds(ac: Activity, onFinishCallback: OnFinishCallback?) {
            // No percentage roll here: a video request is always tried.
            try {

                // Installed before choosing a network, so completion callbacks for this call reach
                // onFinishCallback. If the rewarded ad is not yet created, this line throws into
                // the catch below.
                setVideoAdsListener(onFinishCallback)
                val currentAds = getCurrentAds(AppConstant.CONFIG_CURRENT_ADS_VIDEO)
                val isAdmod = currentAds == AppConstant.ADMOD
                        && mRewardedVideoAd.isLoaded
                        && AppConfig.ADMOD_VIDEO_DISPLAY_TIMES > 0
                val isUnity = currentAds == AppConstant.UNITY
                        && UnityAds.isReady()
                        && AppConfig.UNITY_VIDEO_DISPLAY_TIMES > 0
                // The Chartboost choice is gated on the full-screen display count and shows a
                // Chartboost interstitial.
                val isChartboost = currentAds == AppConstant.CHARTBOOST
                        && AppConfig.CHARTBOOST_FULL_ADS_DISPLAY_TIMES > 0
                if (isAdmod) {
                    mRewardedVideoAd.show()
                    (ac as BaseActivity).setShowAds(true)
                } else if (isUnity) {
                    UnityAds.show(ac)
                    (ac as BaseActivity).setShowAds(true)
                } else if (isChartboost) {
                    showChartBoostInterstitialAds()
                    (ac as BaseActivity).setShowAds(true)
                } else if (AppConfig.ADMOD_VIDEO_DISPLAY_TIMES > 0 && mRewardedVideoAd.isLoaded) {
                    mRewardedVideoAd.show()
                    (ac as BaseActivity).setShowAds(true)
                }
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
                setAdmobType(ac, true)
                instance = AdsHelper(ac)
            }
        }

        /**
         * Replaces the listeners that initVideoAds and showInterstitialAds set. Only a completed
         * AdMob video or a Unity finish in the COMPLETED state calls onSuccess; a skipped or
         * errored Unity ad does not.
         */
        fun setVideoAdsListener(onFinishCallback: OnFinishCallback?) {
            //Admob
            mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {

                override fun onRewardedVideoAdLeftApplication() {
                }

                override fun onRewardedVideoAdClosed() {
                    // Closing queues the next video at once, while a failed load waits
                    // ADMOB_ADS_LOAD_DELAY seconds before retrying.
                    reloadVideoAds()
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    reloadVideoAdsWithLimit()
                }

                override fun onRewardedVideoAdOpened() {
                }

                override fun onRewardedVideoStarted() {
                }

                override fun onRewardedVideoAdLoaded() {
                }

                override fun onRewarded(rewardItem: RewardItem) {
                }

                override fun onRewardedVideoCompleted() {
                    onFinishCallback?.onSuccess()
                }
            }

            //Unity
            UnityAds.setListener(object : IUnityAdsListener {
                override fun onUnityAdsStart(placementId: String?) {
                }

                override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {
                    when (finishState) {
                        UnityAds.FinishState.COMPLETED -> {
                            onFinishCallback?.onSuccess()
                        }
                        else -> {}
                    }
                }

                override fun onUnityAdsReady(placementId: String?) {
                }

                override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
                }
            })
        }

        /**
         * 设置广告主体
         */
        fun setAdmobType(context: Context, isPersonalizedAds: Boolean) {
            // Always replaces both AdMob objects with fresh ones, so any ad already loaded on the
            // old objects is dropped. Loading starts only for formats whose display count is above
            // zero.
            try {
                // Assigned before anything that can throw, so later show calls no longer hit the
                // uninitialized-property path even if loading fails; those exceptions are only
                // printed.
                mInterstitialAd = InterstitialAd(context)
                //初始化视频广告
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
                if (AppConfig.ADMOD_FULL_ADS_DISPLAY_TIMES > 0) {
                    initInterstitialAds(isPersonalizedAds)
                }
                if (AppConfig.ADMOD_VIDEO_DISPLAY_TIMES > 0) {
                    initVideoAds(isPersonalizedAds)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun initInterstitialAds(isPersonalizedAds: Boolean) {
            val adRequestBuilder =
                    AdRequest.Builder()
            // For non-personalized requests, an "npa" extra is attached to the AdMob adapter's
            // network bundle.
            if (!isPersonalizedAds) {
                val extras = Bundle()
                extras.putString("npa", "1")
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            mInterstitialAd.adUnitId = AppConfig.ADMOB_APP_ID_INTERSTITIAL

            // Kept in the shared adRequest so that reloadInterstitialAds repeats the same
            // personalization choice.
            adRequest = adRequestBuilder.build()
            mInterstitialAd.loadAd(adRequest)

            // Attached after loadAd. A failure starts a delayed retry, and a close asks for the
            // next ad at once.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    reloadInterstitialAdsWithLimit()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    reloadInterstitialAds()
                }
            }
        }

        private fun reloadInterstitialAdsWithLimit() {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread. The delay is in seconds: ADMOB_ADS_LOAD_DELAY = 30
            // waits 30000 ms.
            val handler = Handler()
            handler.postDelayed({
                reloadInterstitialAds()
            }, AppConfig.ADMOB_ADS_LOAD_DELAY * 1000L)
        }

        private fun reloadInterstitialAds() {
            // isStop is read when the reload runs, so a delayed retry scheduled before the stop is
            // also dropped.
            if (isStop) return
            // Skipping while an ad is loaded or loading avoids a second request on top of a
            // pending or ready ad.
            if (!mInterstitialAd.isLoaded && !mInterstitialAd.isLoading) {
                mInterstitialAd.loadAd(adRequest)
            }
        }

        /**
         * Used for both dismissal and error, and always waits FB_ADS_LOAD_DELAY seconds. The stop
         * flag and the loaded state are checked only when the delayed task runs.
         */
        private fun reloadFBInterstitialAds() {
            val handler = Handler()
            handler.postDelayed({
                if (isStop) return@postDelayed
                if (!mFBInterstitialAd.isAdLoaded) {
                    mFBInterstitialAd.loadAd()
                }
            }, AppConfig.FB_ADS_LOAD_DELAY * 1000L)
        }

        private fun initVideoAds(isPersonalizedAds: Boolean) {
            val adRequestBuilder =
                    AdRequest.Builder()
            if (!isPersonalizedAds) {
                val extras = Bundle()
                extras.putString("npa", "1")
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            // This overwrites the adRequest that initInterstitialAds stored, so both formats
            // reload with the request built last. Both requests come from the same
            // isPersonalizedAds value.
            adRequest = adRequestBuilder.build()
            mRewardedVideoAd.loadAd(AppConfig.ADMOB_APP_ID_VIDEO, adRequest)

            // Default listener that only keeps reloading. Its completion callback is empty, so
            // nothing is rewarded until setVideoAdsListener replaces it.
            mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {

                override fun onRewardedVideoAdLeftApplication() {
                }

                override fun onRewardedVideoAdClosed() {
                    reloadVideoAds()
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    reloadVideoAdsWithLimit()
                }

                override fun onRewardedVideoAdOpened() {
                }

                override fun onRewardedVideoStarted() {
                }

                override fun onRewardedVideoAdLoaded() {
                }

                override fun onRewarded(rewardItem: RewardItem) {
                }

                override fun onRewardedVideoCompleted() {

                }
            }
        }


        /**
         * Delayed retry after a failed video load; it has the same Looper requirement and
         * seconds-to-milliseconds scaling as reloadInterstitialAdsWithLimit.
         */
        fun reloadVideoAdsWithLimit() {
            val handler = Handler()
            handler.postDelayed({
                reloadVideoAds()
            }, AppConfig.ADMOB_ADS_LOAD_DELAY * 1000L)
        }

        fun reloadVideoAds() {
            if (isStop) return
            // Unlike the interstitial reload, this checks only isLoaded and not a loading state,
            // so it can request again while a load is still pending.
            if (!mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.loadAd(AppConfig.ADMOB_APP_ID_VIDEO, adRequest)
            }
        }

        /**
         * 显示Dialog询问用户是否要购买去广告
         */
        fun showBuyRemoveAds(context: Context, billingClient: BillingClient) {
            // Uses the same 1..100 roll as the ad methods, against
            // POPUP_BUY_REMOVE_ADS_RATE_APPEARS.
            if (Random().nextInt(100) + 1 <= AppConfig.POPUP_BUY_REMOVE_ADS_RATE_APPEARS) {
                val configSubFreeType = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE)
                // A stored value of exactly "4" selects the one-time purchase wording and flow;
                // any other value, or a missing row, selects the subscription ones.
                val isFreeType = configSubFreeType?.value == "4"
                MaterialStyledDialog.Builder(context)
                        .setTitle(context.getString(if (isFreeType) R.string.buy_remove_ads_title else R.string.buy_subs))
                        .setDescription(context.getString(if (isFreeType) R.string.buy_remove_ads_content else R.string.buy_subs_content))
                        .setPositiveText(context.getString(R.string.buy_remove_ads_close))
                        .setNegativeText(context.getString(if (isFreeType) R.string.buy_remove_ads_buy else R.string.buy_subs_btn))
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.drawable.icon_tips)
                        .onNegative { dialog, _ ->
                            try {
                                if (isFreeType) {
                                    // The one-time product is bought as an in-app SKU. Both
                                    // branches cast context to Activity, and any failure,
                                    // including that cast, is caught and shown as a
                                    // purchase-failure toast.
                                    val flowParams = BillingFlowParams.newBuilder().setSku(AppConfig.PRODUCT_REMOVE_ADS).setType(BillingClient.SkuType.INAPP).build()
                                    billingClient.launchBillingFlow(context as Activity, flowParams)
                                } else {
                                    val subscriptionID = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID)
                                    // The subscription SKU comes from the config row and may be
                                    // null if that row is missing. The proration mode applies when
                                    // this purchase replaces existing SKUs.
                                    val flowParams = BillingFlowParams.newBuilder().setSku(subscriptionID?.value).setType(BillingClient.SkuType.SUBS).setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION).build()
                                    billingClient.launchBillingFlow(context as Activity, flowParams)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Toast.makeText(context, context.getString(R.string.purchase_failure), Toast.LENGTH_LONG).show()
                            }
                            // Runs after both a launched flow and a failure, so the dialog closes
                            // either way.
                            dialog.dismiss()
                        }
                        .show()
            }
        }

        /**
         * 检测当前使用的广告主体
         */
        private fun getCurrentAds(key: String): String {
            // These starting values are used only when key matches none of the three cases below.
            // In that case the default stays empty, which matters only when the stored network is
            // not in the list.
            var full_ads_list: Array<String> = AppConfig.FULL_ADS_LIST
            var full_ads_rate_list: IntArray = AppConfig.FULL_ADS_RATE_LIST
            var full_ads_default: String = ""
            when (key) {
                AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL -> {
                    full_ads_list = AppConfig.FULL_ADS_LIST
                    full_ads_rate_list = AppConfig.FULL_ADS_RATE_LIST
                    full_ads_default = AppConfig.DEFAULT_INTERSTITIAL_ADS
                }
                AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2 -> {
                    full_ads_list = AppConfig.FULL_ADS_LIST_T2
                    full_ads_rate_list = AppConfig.FULL_ADS_RATE_LIST_T2
                    full_ads_default = AppConfig.DEFAULT_INTERSTITIAL_2_ADS
                }
                AppConstant.CONFIG_CURRENT_ADS_VIDEO -> {
                    full_ads_list = AppConfig.VIDEO_ADS_LIST
                    full_ads_rate_list = AppConfig.VIDEO_ADS_RATE_LIST
                    full_ads_default = AppConfig.DEFAULT_VIDEO_ADS
                }
            }

            // The config row must exist and hold "network,count", or the !!, the split index or
            // toInt throws; none of these are caught here or in the show methods.
            val configDB = ModelUtil.configModel.findOne("key", key)!!
            var currentAds: String = configDB.value!!.split(",")[0]
            var currentAdsDisplayTimes = configDB.value!!.split(",")[1].toInt()

            var index = full_ads_list.indexOf(currentAds)
            // An unknown stored network restarts the rotation at the default network, with a count
            // of zero.
            if (index == -1) {
                //找不到时，应该是进行初始化广告类型为默认广告
                index = full_ads_list.indexOf(full_ads_default)
                currentAdsDisplayTimes = 0
            }
            // Wraps around: from the last entry the rotation goes back to index 0.
            var nextIndex = if (index == full_ads_list.size - 1) {
                0
            } else {
                index + 1
            }

            // Example with list [A,B,C], rates [2,1,3] and stored "A,1": 1 < 2, so this returns A
            // and saves "A,2". The next call sees 2 < 2 fail and returns B, saving "B,1". The next
            // sees 1 < 1 fail and returns C, saving "C,1".
            currentAds = if (currentAdsDisplayTimes < full_ads_rate_list[index]) {
                full_ads_list[index]
            } else {
                full_ads_list[nextIndex]
            }

            if (currentAdsDisplayTimes < full_ads_rate_list[index]) {
                currentAdsDisplayTimes += 1
                configDB.value = "${full_ads_list[index]},$currentAdsDisplayTimes"
            } else {
                // After a switch, the count restarts at 1, because this call already counts as the
                // next network's first turn.
                currentAdsDisplayTimes = 1
                configDB.value = "${full_ads_list[nextIndex]},$currentAdsDisplayTimes"
            }
            // Saved on every call, so the rotation persists across calls and app restarts.
            ModelUtil.configModel.save(configDB)
            return currentAds
        }

        /**
         * chartboost
         */
        private fun initChartBoostAds(context: Context) {
            // Context must be an Activity, and the Chartboost session is started against it. The
            // "Game Screen" location string must match the one that showChartBoostInterstitialAds
            // reads.
            val ac = context as Activity
            Chartboost.startWithAppId(ac, AppConfig.CHARTBOOST_APP_ID, AppConfig.CHARTBOOST_APP_SIGNED)
            Chartboost.onStart(ac);

            // Starts caching one interstitial ahead of time so that a later show call can find it
            // ready.
            if (!Chartboost.hasInterstitial("Game Screen")) {
                Chartboost.cacheInterstitial("Game Screen");
            }
        }

        private fun showChartBoostInterstitialAds() {
            // When nothing is cached, this call only starts caching and shows nothing, although
            // the callers still mark the activity as showing ads.
            if (Chartboost.hasInterstitial("Game Screen")) {
                Chartboost.showInterstitial("Game Screen")
            } else {
                Chartboost.cacheInterstitial("Game Screen");
            }
        }
    }

    /**
     * 构造函数私有化
     */
    private constructor(context: Context) {
        // Runs once per helper: it starts AdMob and Unity, then builds the Facebook interstitial.
        // Facebook and Chartboost loading begin only when their display counts are above zero.
        MobileAds.initialize(context, AppConfig.ADMOB_APP_ID_INTERSTITIAL)
        // The cast means getInstance and the show methods that rebuild the helper need an Activity
        // context.
        UnityAds.initialize(context as Activity, AppConfig.UNITY_GAME_ID,null)

        mFBInterstitialAd = com.facebook.ads.InterstitialAd(context, AppConfig.FB_APP_ID_INTERSTITIAL)
        if (AppConfig.FACEBOOK_FULL_ADS_DISPLAY_TIMES > 0) {
            initFBInterstitialAds()
        }
        if (AppConfig.CHARTBOOST_FULL_ADS_DISPLAY_TIMES > 0) {
            initChartBoostAds(context)
        }
    }

    /**
     * Facebook
     */
    private fun initFBInterstitialAds() {
        // The load starts before the listener is attached. After that, both a dismissal and a load
        // error schedule a delayed Facebook reload.
        mFBInterstitialAd.loadAd()
        // Set listeners for the Interstitial Ad
        mFBInterstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }

            override fun onInterstitialDismissed(ad: Ad) {
                reloadFBInterstitialAds()
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onError(ad: Ad, adError: AdError) {
                reloadFBInterstitialAds()
            }

            override fun onAdLoaded(ad: Ad) {
            }
        })
    }
}
