/*
 * Drives the play screen: it loads the anime and its collection's videos, records the chosen media
 * as the anime's current video, and decides for each video whether to show the subscription popup,
 * an interstitial ad or the player. The five-argument attach must run before init, because
 * checkCount, getMedia and the events read the lateinit anime and videos and the videoIndex that
 * attach sets. Each play runs checkCount and then getMedia, which fetches stream data off the main
 * thread and hands a URL to the view. Next and previous move videoIndex and rerun that path, while
 * the ad and subscription events offer ways past the chapter limit.
 */
package com.renriria.freeanime.ui.view.play.presenter

import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.renriria.freeanime.R
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.view.play.interactor.PlayInteractor
import com.renriria.freeanime.ui.view.play.view.PlayView
import com.renriria.freeanime.util.DialogUtil
import com.renriria.freeanime.util.LoginUtil
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlayPresenterImpl: PlayPresenter {

    /* Presenter */

    override lateinit var view: PlayView
    override lateinit var interactor: PlayInteractor

    /* Variables */

    lateinit var anime: Anime
    lateinit var videos: List<Video>
    /**
     * Position of the current video in videos; it stays -1 when attach finds no video with the
     * given media id, and getMedia reports that as an error.
     */
    var videoIndex = -1

    /* Lifecycle */

    override fun attach(view: PlayView, interactor: PlayInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun attach(view: PlayView, interactor: PlayInteractor, seriesId: String, collectionId: String, mediaId: String) {
        attach(view, interactor)

        anime = interactor.getAnime(seriesId)
        anime.currentVideo = mediaId
        interactor.saveAnime(anime)

        videos = interactor.getVideos(collectionId)
        // The loop never breaks, so if several videos share the media id, the last match wins.
        videos.forEachIndexed { index, video ->
            if (video.mediaId == mediaId) {
                videoIndex = index
            }
        }
    }

    override fun init() {
        checkCount()
    }

    override fun detach() {

    }

    /* Override */

    override fun checkCount() {
        // Check count >= numFree
        val countChapters = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_CHAPTERS)!!.value!!.toInt()
        val numFreeChapters = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_NUM_FREE_CHAPTERS)!!.value!!.toInt()

        // Once the watched count reaches the free limit, playback stops behind the subscription
        // popup unless the remove-ads config exists or the subscription free type is "4"; with a
        // limit of 3, a count of 3 shows the popup while a count of 2 goes on to play.
        if (countChapters >= numFreeChapters) {
            val subsFreeType = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE)

            if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null &&
                subsFreeType?.value != "4"
            ) {
                view.slidePopupSubsUp()
                return
            }
        }

        // Show ads & check is after show ads
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
            // Without the remove-ads config an interstitial shows first, and the view is flagged
            // as coming after an ad.
            AdsHelper.showInterstitialAds(view.activity)
            view.setIsAfterShowAds()
        }

        // Init Player view
        view.initView()

        getMedia()
    }

    override fun getMedia() {
        // The media id is not among the collection's videos in the current language.
        if (videoIndex == -1) {
            view.onError()
            return
        }
        // Loading is cleared only by the error and completion callbacks below.
        view.showLoading(true)

        val mediaId = videos[videoIndex].mediaId!!

        interactor.getMedia(mediaId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each successful fetch adds one to the stored chapter count that checkCount
                // compares with the free limit, and the first stream in the response is the one
                // played.
                if (!it.error!!) {
                    // View video
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_CHAPTERS)!!.value!!.toInt() + 1).toString()))

                    val name = videos[videoIndex].name!!
                    val url = it.data!!.streamData.streams[0].url
                    view.initPlayer( name, url)

                } else if (it.code == "bad_session") {
                    // Bad session
                    LoginUtil.getAuthenticationWithLogin(view.deviceId, view.loadingLayout, object : OnFinishCallback {
                        // After a fresh login the same videoIndex is fetched again.
                        override fun onSuccess() {
                            getMedia()
                        }

                        override fun onFail() {
                            view.onError()
                        }
                    })
                } else {
                    view.onError()
                }
            }, {
                view.showLoading(false)

                view.onError()
            }, {
                view.showLoading(false)

            })
    }

    /* Event */

    override fun nextVideoEvent() {
        // Steps forward and undoes the step when it passes the end; with 5 videos, index 4 becomes
        // 5, fails the size check and goes back to 4 with a last-video warning.
        videoIndex += 1
        if (videoIndex < videos.size) {
            anime.currentVideo = videos[videoIndex].mediaId
            interactor.saveAnime(anime)

            // The old player is stopped before checkCount, which may show the popup or start the
            // new video.
            view.stopPlayer()
            checkCount()
        } else {
            // Stay on the current video
            videoIndex -= 1
            DialogUtil.showWarning(view.activity, view.activity.getString(R.string.warning_title), view.activity.getString(R.string.warning_message_last), null)
        }
    }

    override fun prevVideoEvent() {
        // Mirror of nextVideoEvent, with 0 as the lower bound.
        videoIndex -= 1
        if (videoIndex >= 0) {
            anime.currentVideo = videos[videoIndex].mediaId
            interactor.saveAnime(anime)

            view.stopPlayer()
            checkCount()
        } else {
            // Stay on the current video
            videoIndex += 1
            DialogUtil.showWarning(view.activity, view.activity.getString(R.string.warning_title), view.activity.getString(R.string.warning_message_first), null)
        }
    }

    override fun viewAdsEvent() {
        AdsHelper.showVideoAds(view.activity, object : OnFinishCallback {
            override fun onSuccess() {
                // A fully watched video ad resets the chapter count to 0, so the rerun of
                // checkCount falls below any positive free limit and plays the video.
                ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, "0"))

                view.slidePopupSubsDown()
                checkCount()
            }

            override fun onFail() {

            }
        })
    }

    /**
     * Starts a subscription purchase for the SKU held in config; any exception from building the
     * params or launching the flow ends in a failure toast instead of propagating.
     */
    override fun subEvent() {
        try {
            // Launch purchase UI
            val flowParams = BillingFlowParams.newBuilder()
                .setSku(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID)?.value)
                .setType(BillingClient.SkuType.SUBS)
                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                .build()

            view.getIap().launchBillingFlow(view.activity, flowParams)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(view.activity, view.activity.getString(R.string.purchase_failure), Toast.LENGTH_LONG).show()
        }
    }

}
