/*
 * Fills a list row with a native ad, either a content ad or an app-install ad, chosen per Anime
 * item and kept on that item in adsType and idx. bindViewHolder picks the type, then either shows
 * an ad from the cached lists in AdsHelper or asks AdsHelper for a new one and shows it when the
 * callback fires. A shared counter in AdsHelper.adsTypeCountMap, one entry per ad type and key,
 * holds the next cached index to hand out. It grows by one each time an item gets a fresh index.
 * setContentAds and setInstallAds each show one of the two ad views in the row and hide the other.
 */
package com.renriria.freeanime.ui.holder

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.makeramen.roundedimageview.RoundedImageView
import com.renriria.freeanime.R
import com.renriria.freeanime.callback.AdsLoadedCallback
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.helper.AdsHelper

import java.util.Random

class AnimeAdsViewHolder(val context: Context, val key: String, itemView: View) : BaseViewHolder<Anime>(itemView) {
    /**
     * The key is appended to each type constant, so holders built with different keys count
     * through the cached ads separately. Every read of these entries uses !!, so a missing entry
     * throws and is caught.
     */
    val NATIVE_CONTENT_TYPE_PRI = AppConstant.NATIVE_CONTENT_TYPE + key
    val NATIVE_INSTALL_TYPE_PRI = AppConstant.NATIVE_INSTALL_TYPE + key

    /** The item this row shows now. An ad that arrives after the row was bound to another item is not shown. */
    private var boundAnime: Anime? = null

    /**
     * An idx of -1 means the item holds no cached index yet, and an adsType of -1 means no type
     * has been chosen for it.
     */
    override fun bindViewHolder(v: View, anime: Anime) {
        boundAnime = anime
        try {
            // The callback captures this v and this anime, so it could draw into a row that has
            // since been bound to another item. The identity check on boundAnime drops such late
            // ads.
            val adsLoadedCallback = object : AdsLoadedCallback {
                override fun onLoadedContentAds(ad: NativeContentAd) {
                    if (boundAnime !== anime) return
                    try {
                        setContentAds(v,ad)
                        // The fetched ad takes the counter's current value as its index, and the
                        // counter moves on by one. A later bind of this item then goes to the
                        // cached branch with that index.
                        anime.idx = AdsHelper.adsTypeCountMap[NATIVE_CONTENT_TYPE_PRI]!!
                        AdsHelper.adsTypeCountMap[NATIVE_CONTENT_TYPE_PRI] = AdsHelper.adsTypeCountMap[NATIVE_CONTENT_TYPE_PRI]!! + 1
                    } catch (ex: Exception) {
                        // A failure here is only logged. The item keeps the adsType that was set
                        // before the request.
                        ex.printStackTrace()
                    }

                }

                override fun onLoadedInstallAds(ad: NativeAppInstallAd) {
                    if (boundAnime !== anime) return
                    try {
                        setInstallAds(v,ad)
                        anime.idx = AdsHelper.adsTypeCountMap[NATIVE_INSTALL_TYPE_PRI]!!
                        AdsHelper.adsTypeCountMap[NATIVE_INSTALL_TYPE_PRI] = AdsHelper.adsTypeCountMap[NATIVE_INSTALL_TYPE_PRI]!! + 1
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
            }

            val random = Random()
            // An item keeps the type it was given; a new one gets 0 or 1 at random.
            var adsType: Int = if (anime.adsType == -1) random.nextInt(2) else anime.adsType
            // The install branch runs only when neither the drawn type nor the stored type is
            // content. Every other case takes the content branch, which stores the content type on
            // the item.
            if (adsType != AppConstant.NATIVE_CONTENT && anime.adsType != AppConstant.NATIVE_CONTENT) {
                if (adsType == AppConstant.NATIVE_INSTALL || anime.adsType == AppConstant.NATIVE_INSTALL) {
                    anime.adsType = AppConstant.NATIVE_INSTALL
                    var adIndex: Int? = if(anime.idx > -1) anime.idx else AdsHelper.adsTypeCountMap[NATIVE_INSTALL_TYPE_PRI]

                    // When every cached ad has been handed out and this item has no index, a new
                    // ad is requested. The callback then binds it later, on the same view and
                    // item, if the row still shows that item.
                    if (AdsHelper.adsTypeCountMap[NATIVE_INSTALL_TYPE_PRI]!! >= AdsHelper.nativeInstallAds.size && anime.idx <= -1){
                        AdsHelper.getInstallAds(context,adsLoadedCallback)
                    }else{
                        setInstallAds(v, AdsHelper.nativeInstallAds[adIndex!!])
                        // Example: the counter is 2, five install ads are cached and the item's
                        // idx is -1. adIndex is 2, so ad 2 is shown, the counter becomes 3 and idx
                        // becomes 2. Binding that item again reuses index 2 and leaves the counter
                        // at 3.
                        AdsHelper.adsTypeCountMap[NATIVE_INSTALL_TYPE_PRI] = AdsHelper.adsTypeCountMap[NATIVE_INSTALL_TYPE_PRI]!! + if(anime.idx == -1)  1 else 0
                        anime.idx = adIndex
                    }
                }
            } else {
                anime.adsType = AppConstant.NATIVE_CONTENT
                // Same index rule as the install branch: the item's stored index first, otherwise
                // the next unused one.
                var adIndex: Int? = if(anime.idx > -1) anime.idx else AdsHelper.adsTypeCountMap[NATIVE_CONTENT_TYPE_PRI]
                if (AdsHelper.adsTypeCountMap[NATIVE_CONTENT_TYPE_PRI]!! >= AdsHelper.nativeContentAds.size && anime.idx <= -1){
                    AdsHelper.getContentAds(context,adsLoadedCallback)
                }else{
                    setContentAds(v, AdsHelper.nativeContentAds[adIndex!!])
                    AdsHelper.adsTypeCountMap[NATIVE_CONTENT_TYPE_PRI] = AdsHelper.adsTypeCountMap[NATIVE_CONTENT_TYPE_PRI]!! + if(anime.idx == -1)  1 else 0
                    anime.idx = adIndex
                }
            }
        } catch (e: Exception) {
            // Clearing both fields makes the next bind of this item choose a type and an index
            // anew.
            e.printStackTrace()
            anime.adsType = -1
            anime.idx = -1
        }
    }

    /**
     * Visibility is switched first, so a recycled row that last showed an install ad now shows
     * only the content view.
     */
    private fun setContentAds(view : View,ad: NativeContentAd){
        // Show the content view and hide the install view.
        view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).visibility = View.GONE
        view.findViewById<NativeContentAdView>(R.id.adsContent).visibility = View.VISIBLE

        // Register the view used for each individual asset.
        view.findViewById<NativeContentAdView>(R.id.adsContent).imageView = view.findViewById<NativeContentAdView>(R.id.adsContent).findViewById<RoundedImageView>(R.id.adsImage)
        // Each asset view is assigned to the ad view before its text is set and before
        // setNativeAd, so the ad view knows which child shows which asset.
        view.findViewById<NativeContentAdView>(R.id.adsContent).headlineView = view.findViewById<NativeContentAdView>(R.id.adsContent).findViewById<TextView>(R.id.adsHeadline)
        view.findViewById<NativeContentAdView>(R.id.adsContent).bodyView = view.findViewById<NativeContentAdView>(R.id.adsContent).findViewById<TextView>(R.id.adsBody)
        view.findViewById<NativeContentAdView>(R.id.adsContent).callToActionView = view.findViewById<NativeContentAdView>(R.id.adsContent).findViewById<Button>(R.id.adsAction)
        // Populate the native ad view (content view) with the assets of the
        // native ad.
        (view.findViewById<NativeContentAdView>(R.id.adsContent).headlineView as TextView).text = ad.headline
        (view.findViewById<NativeContentAdView>(R.id.adsContent).bodyView as TextView).text = ad.body
        (view.findViewById<NativeContentAdView>(R.id.adsContent).callToActionView as Button).text = ad.callToAction
        // The image is set only when the ad has images. The logo is preferred over the first
        // image, and its drawable is cast to BitmapDrawable. With no images, the image view keeps
        // any bitmap left from an earlier bind.
        if (ad.images.isNotEmpty()) {
            val image: com.google.android.gms.ads.formats.NativeAd.Image = if (ad.logo == null) ad.images[0] else ad.logo
            (view.findViewById<NativeContentAdView>(R.id.adsContent).imageView as ImageView).setImageBitmap((image.drawable as BitmapDrawable).bitmap)
        }
        // setNativeAd comes last, after every asset view has been assigned and filled.
        view.findViewById<NativeContentAdView>(R.id.adsContent).setNativeAd(ad)
    }

    private fun setInstallAds(view : View,ad: NativeAppInstallAd){
        // Show the install view and hide the content view.
        view.findViewById<NativeContentAdView>(R.id.adsContent).visibility = View.GONE
        view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).visibility = View.VISIBLE

        // Register the view used for each individual asset.
        view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).headlineView = view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).findViewById<TextView>(R.id.adsHeadline)
        view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).imageView = view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).findViewById<RoundedImageView>(R.id.adsImage)
        view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).bodyView = view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).findViewById<TextView>(R.id.adsBody)
        view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).callToActionView = view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).findViewById<Button>(R.id.adsAction)
        // Populate the native ad view (adsInstall view) with the assets of the
        // native ad.
        (view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).headlineView as TextView).text = ad.headline.toString() + if (ad.price == null) "" else " (" + ad.price + ")"
        (view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).bodyView as TextView).text = ad.body
        (view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).callToActionView as Button).text = ad.callToAction
        // The headline above gets the price in parentheses when the ad has one: headline "Puzzle"
        // with price "Free" becomes "Puzzle (Free)". As in the content ad, the icon is preferred
        // over the first image.
        if (ad.images.isNotEmpty()) {
            val image: com.google.android.gms.ads.formats.NativeAd.Image = if (ad.icon == null) ad.images[0] else ad.icon
            (view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).imageView as ImageView).setImageBitmap((image.drawable as BitmapDrawable).bitmap)
        }
        view.findViewById<NativeAppInstallAdView>(R.id.adsInstall).setNativeAd(ad)
    }

}
