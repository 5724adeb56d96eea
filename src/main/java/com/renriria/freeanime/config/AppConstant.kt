/*
 * Gathers the app's fixed keys and type codes in one singleton object, so other code refers to
 * them by name instead of repeating literals. Every member is a plain val rather than const val,
 * so each is read through the object at run time rather than inlined. Most string values simply
 * repeat their own constant name.
 */
package com.renriria.freeanime.config

object AppConstant {

    // realm
    val REALM_VERSION: Long = 1
    // TYPE
    val NATIVE_INSTALL: Int = 1
    /**
     * The two native codes differ only by value, 1 for install and 0 for content, and each pairs
     * with the string type name declared beside it.
     */
    val NATIVE_CONTENT: Int = 0
    val NATIVE_CONTENT_TYPE: String = "NATIVE_CONTENT_TYPE"
    val NATIVE_INSTALL_TYPE: String = "NATIVE_INSTALL_TYPE"

    val KEY: String = "KEY_PLACEHOLDER_"
    val IV: String = "IV_PLACEHOLDER__"

    // firebase
    val CONFIG_CURRENT_APP: String = "CONFIG_CURRENT_APP"
    val CONFIG_SIRI_BOT: String = "CONFIG_SIRI_BOT"
    val CONFIG_DISPLAY_PROMOTION: String = "CONFIG_DISPLAY_PROMOTION"
    val CONFIG_IS_ACCEPT_REMOVE_ADS: String = "CONFIG_IS_ACCEPT_REMOVE_ADS"
    val CONFIG_IS_USING_DEFAULT_DATA: String = "CONFIG_IS_USING_DEFAULT_DATA"
    val CONFIG_AUTH: String = "CONFIG_AUTH"
    val CONFIG_RATED: String = "CONFIG_RATED"
    val CONFIG_NUM_FREE_CHAPTERS: String = "CONFIG_NUM_FREE_CHAPTERS"
    val CONFIG_COUNT_SIRI_BOT: String = "CONFIG_COUNT_SIRI_BOT"
    val CONFIG_PROMOTION: String = "CONFIG_PROMOTION"
    val CONFIG_DEFAULT_DATA: String = "CONFIG_DEFAULT_DATA"
    val CONFIG_REMOVE_ADS: String = "CONFIG_REMOVE_ADS"
    val CONFIG_CURRENT_ADS_INTERSTITIAL: String = "CONFIG_CURRENT_ADS_INTERSTITIAL"
    val CONFIG_CURRENT_ADS_INTERSTITIAL_T2: String = "CONFIG_CURRENT_ADS_INTERSTITIAL_T2"
    val CONFIG_CURRENT_ADS_VIDEO: String = "CONFIG_CURRENT_ADS_VIDEO"                    // interstitial -> video
    val CONFIG_WAITING_TIME: String = "CONFIG_WAITING_TIME"
    val CONFIG_COUNT_CHAPTERS: String = "CONFIG_COUNT_CHAPTERS"
    val CONFIG_CURRENT_LANGUAGE: String = "CONFIG_CURRENT_LANGUAGE"      // hind - eng
    // subscription
    val CONFIG_SESSION_ID: String = "CONFIG_SESSION_ID"
    val CONFIG_SUBSCRIPTION_ID: String = "CONFIG_SUBSCRIPTION_ID"
    val CONFIG_SUBS_FREE_TYPE: String = "CONFIG_SUBS_FREE_TYPE"
    val CONFIG_SUBSCRIPTION_DETAIL: String = "CONFIG_SUBSCRIPTION_DETAIL"


    /**
     * Each of these eight lower snake-case names matches a CONFIG_ key above with the prefix
     * dropped, e.g. "waiting_time" beside CONFIG_WAITING_TIME, so renaming one side leaves its
     * pair unmatched.
     */
    val FC_SIRI_BOT: String = "siri_bot"
    val FC_IS_ACCEPT_REMOVE_ADS: String = "is_accept_remove_ads"
    val FC_IS_USING_DEFAULT_DATA: String = "is_using_default_data"
    val FC_DEFAULT_DATA: String = "default_data"
    val FC_NUM_FREE_CHAPTERS: String = "num_free_chapters"
    val FC_WAITING_TIME: String = "waiting_time"
    val FC_SUBSCRIPTION_ID: String = "subscription_id"
    val FC_SUBS_FREE_TYPE: String = "subs_free_type"

    // default
    val FACEBOOK: String = "FACEBOOK"
    val UNITY: String = "UNITY"
    val ADMOD: String = "ADMOD"
    val CHARTBOOST: String = "CHARTBOOST"

    // share preferences
    val LIBRARY_HISTORY: String = "LIBRARY_HISTORY"
    val LIBRARY_BOOKMARK: String = "LIBRARY_BOOKMARK"
    val PROMOTION: String = "PROMOTION"
    val RATING: String = "RATING"

}
