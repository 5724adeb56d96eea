/*
 * Holds the fixed settings read across the app: API request parameters, ad network ids, ad
 * rotation lists with their per-network display counts, appearance rates, timings and display
 * switches. Every member is a read-only val set once, when the object is first used.
 * DEFAULT_API_URL alone reads a system property and falls back to the built-in URL when it is
 * unset.
 */
package com.renriria.freeanime.config

/**
 * App settings. Plain vals like AppConstant; ad network names are AppConstant's ADMOD, FACEBOOK,
 * UNITY and CHARTBOOST, and each *_RATE_LIST holds one display count per name of its list.
 */
object AppConfig {

    // api
    val DEFAULT_API_URL: String = System.getProperty("freeanime.api.url", "http://127.0.0.1:8585/")
    val ACCESS_TOKEN: String = "FreeAnimeToken"
    val DEVICE_TYPE: String = "com.renriria.freeanime"
    val ACCOUNT: String = "demo@example.com"
    val PASSWORD: String = "demo1234"
    val VERSION: String = "1.0"
    val DEFAULT_LANGUAGE: String = "enUS"
    val MEDIA_TYPE: String = "anime"
    val CLASSES: String = "series"
    val FIELDS_ANIME: String = "series_id,name,media_count,description,rating,portrait_image,genres"
    val FIELDS_COLLECTION: String = "collection_id,series_id,name,season"
    val FIELDS_VIDEO: String = "media_id,collection_id,series_id,series_name,name,episode_number,media_type,available,duration,url,screenshot_image"
    val FIELDS_MEDIA: String = "media_id,name,stream_data"
    /**
     * This is the page size AnimeInteractorImpl sends with an item offset, so each following page
     * starts 20 items further on.
     */
    val LIMIT_ANIME_CATEGORY: Int = 20
    val LIMIT_ANIME_HOME: Int = 10
    val LIMIT_COLLECTION: Int = 20
    val LIMIT_VIDEO: Int = 100

    // ad ids (placeholders)
    val ADMOB_APP_ID_INTERSTITIAL: String = "ca-app-pub-0000000000000000~0000000000"
    val ADMOB_APP_ID_NATIVE_ADS: String = "ca-app-pub-0000000000000000~0000000001"
    val ADMOB_APP_ID_VIDEO: String = "ca-app-pub-0000000000000000~0000000002"
    val FB_APP_ID_INTERSTITIAL: String = "000000000000000_000000000000000"
    val UNITY_GAME_ID: String = "0000000"
    val CHARTBOOST_APP_ID: String = "000000000000000000000000"
    val CHARTBOOST_APP_SIGNED: String = "0000000000000000000000000000000000000000"
    val PRODUCT_REMOVE_ADS: String = "freeanime.remove_ads"

    // ad rotation
    val FULL_ADS_LIST: Array<String> = arrayOf(AppConstant.ADMOD, AppConstant.FACEBOOK, AppConstant.UNITY, AppConstant.CHARTBOOST)
    /**
     * Matches FULL_ADS_LIST by index: ADMOD gets 2 and the other three get 1 each. The two arrays
     * must keep the same length and order.
     */
    val FULL_ADS_RATE_LIST: IntArray = intArrayOf(2, 1, 1, 1)
    val FULL_ADS_LIST_T2: Array<String> = arrayOf(AppConstant.ADMOD, AppConstant.CHARTBOOST)
    val FULL_ADS_RATE_LIST_T2: IntArray = intArrayOf(2, 1)
    val VIDEO_ADS_LIST: Array<String> = arrayOf(AppConstant.ADMOD, AppConstant.UNITY, AppConstant.CHARTBOOST)
    /**
     * Lines up with VIDEO_ADS_LIST: ADMOD 2, UNITY 1, CHARTBOOST 1.
     */
    val VIDEO_ADS_RATE_LIST: IntArray = intArrayOf(2, 1, 1)
    val DEFAULT_INTERSTITIAL_ADS: String = AppConstant.ADMOD
    val DEFAULT_INTERSTITIAL_2_ADS: String = AppConstant.ADMOD
    val DEFAULT_VIDEO_ADS: String = AppConstant.ADMOD
    val ADMOD_FULL_ADS_DISPLAY_TIMES: Int = 2
    val ADMOD_VIDEO_DISPLAY_TIMES: Int = 2
    val FACEBOOK_FULL_ADS_DISPLAY_TIMES: Int = 1
    val UNITY_FULL_ADS_DISPLAY_TIMES: Int = 1
    val UNITY_VIDEO_DISPLAY_TIMES: Int = 1
    val CHARTBOOST_FULL_ADS_DISPLAY_TIMES: Int = 1

    // rates in percent, except NATIVE_ADS_RATE_APPEARS: one native ad every that many rows
    val ADS_RATE_APPEARS: Int = 100
    val NATIVE_ADS_RATE_APPEARS: Int = 7
    val VIDEO_ADS_RATE_APPEARS: Int = 30
    val POPUP_BUY_REMOVE_ADS_RATE_APPEARS: Int = 100

    // delays: load retries in seconds, the rest in ms
    val ADMOB_ADS_LOAD_DELAY: Int = 30
    val FB_ADS_LOAD_DELAY: Int = 30
    /**
     * 300000 ms is five minutes of play; TIME_DISPLAY_BANNER's 10000 ms is ten seconds.
     */
    val PERIOD_TIME_PLAY_TO_DISPLAY_BANNER: Long = 300000L
    val TIME_DISPLAY_BANNER: Long = 10000L
    val VIDEO_SHOW_CONTROLLER_TIMEOUT: Int = 3000

    val IS_SHOW_NATIVE_ADS: Boolean = true
    val IS_SHOW_BANNER: Boolean = true
    val IS_ONLY_SHOW_DEFAULT_IMAGE: Boolean = false
}
