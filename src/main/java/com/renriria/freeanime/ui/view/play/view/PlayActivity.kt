/*
 * Plays one HLS video stream in a landscape screen and mixes banner, video and interstitial ads
 * and a subscription popup into playback. The presenter drives the flow: onCreate attaches it with
 * the series, collection and media ids and calls init, and it calls back through PlayView methods
 * such as initView, initPlayer, showLoading and slidePopupSubsUp. A handler loop polls the player
 * position every DELAY ms and, each time playback has moved far enough from lastPos, shows either
 * a video ad or a timed banner. The popup offers a countdown, a video ad or a subscription, and a
 * finished countdown or purchase resets the stored chapter count and asks the presenter to check
 * it again.
 */
package com.renriria.freeanime.ui.view.play.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.renriria.freeanime.R
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.view.play.interactor.PlayInteractorImpl
import com.renriria.freeanime.ui.view.play.presenter.PlayPresenterImpl
import com.renriria.freeanime.util.GsonUtil
import com.renriria.freeanime.util.ModelUtil
import com.renriria.freeanime.util.SizeUtil

import kotlinx.android.synthetic.main.activity_play.*

import java.util.Random
import kotlin.math.abs

class PlayActivity : BaseActivity(), PlayView {
    /**
     * Set by the polling runnable just before it pauses for a video ad, so that pause does not
     * also bring up an interstitial; the listener clears it after every state change.
     */
    var isShowVideoAds = false
    /**
     * Kept in a field so onDestroy can cancel it; each startCountdown call replaces it.
     */
    var countdownTimer: CountDownTimer? = null
    /**
     * Player position in ms at which the last ad check fired; reset to 0 for a new video so the ad
     * gap is measured from its start.
     */
    var lastPos: Long = 0
    private val presenter = PlayPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // A purchase does the same as a finished countdown: it stores a chapter count of "0",
        // slides the popup away and has the presenter recheck the count.
        setOnFinishIap(object : OnFinishCallback {
            override fun onSuccess() {
                ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, "0"))
                slidePopupSubsDown()
                presenter.checkCount()
            }

            override fun onFail() {}
        })

        // getStringExtra returns null for any id the caller did not put in the intent.
        presenter.attach(
            this, PlayInteractorImpl(),
            intent.getStringExtra("seriesId"),
            intent.getStringExtra("collectionId"),
            intent.getStringExtra("mediaId")
        )
        presenter.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlayer()
        countdownTimer?.cancel()
    }

    override fun initView() {

        // The banner loads only when banners are enabled and no remove-ads config row is stored;
        // the close button is placed in onAdLoaded because only then are the banner's width and
        // height known.
        if (AppConfig.IS_SHOW_BANNER && ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
            bannerAds.loadAd(AdRequest.Builder().build())

            bannerAds.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    val point = Point()
                    val wm: WindowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    @Suppress("DEPRECATION")
                    wm.defaultDisplay.let { d ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // getRealSize gives the full display size including system bars; older
                            // APIs only offer getSize.
                            d.getRealSize(point)
                        } else {
                            d.getSize(point)
                        }
                    }

                    // The activity is locked to landscape, so the long side is the screen width on
                    // screen. x puts the close button 15dp inside the right edge of the
                    // horizontally centered banner. y puts it above the banner: the screen height
                    // minus the banner height, minus 15dp and 28dp.
                    val screenHeight = Math.min(point.x, point.y)
                    val screenWidth = Math.max(point.x, point.y)
                    // For a 1920 by 1080 screen and a 728 px wide banner, x is 960 + 364 minus
                    // 15dp in pixels.
                    bannerClose.x = (screenWidth * 1f / 2) + (bannerAds.width / 2) - SizeUtil.dpToPx(15)
                    bannerClose.y = (screenHeight * 1f) - bannerAds.height  - SizeUtil.dpToPx(15) - SizeUtil.dpToPx(28)
                }
            }
        }

        // Prev and next reset lastPos and hide any banner before the presenter switches media, so
        // the next ad gap starts from zero.
        playerNext.setOnClickListener {
            lastPos = 0
            showAds(false)
            presenter.nextVideoEvent()
        }

        playerPrev.setOnClickListener {
            lastPos = 0
            showAds(false)
            presenter.prevVideoEvent()
        }
    }

    //Init video player
    override fun initPlayer(name: String, url: String) {
        lastPos = 0
        mediaTitle.text = name

        val bandwidthMeter = DefaultBandwidthMeter()
        // The adaptive factory uses the bandwidth meter to switch between the stream's variants as
        // measured throughput changes.
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val loadControl = DefaultLoadControl()
        // A new player is built on each call; storing it in playerView is how stopPlayer, the
        // polling runnable and the listener flow reach it.
        val player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl)

        playerView.player = player

        //Check remove ads
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
            //Init handler show banner
            mHandler.postDelayed(mTaskRunnable, DELAY)
        }


        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(
            this, "ua"
        )
        // This is the MediaSource representing the media to be played.
        // HLS
        val videoSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))

        // Prepare the player with the source.
        player.addListener(listener)
        // The listener is added before prepare so it sees the first state changes of this source.
        player.prepare(videoSource)
        playerView.requestFocus()
        // Playback starts once buffered; a later change to false while ready is what the listener
        // treats as a pause.
        player.playWhenReady = true
        playerView.controllerShowTimeoutMs = AppConfig.VIDEO_SHOW_CONTROLLER_TIMEOUT
        cancel.setOnClickListener {
            finish()
        }
    }

    override fun showLoading(isShow: Boolean) {

        try {
            // The player view and the loading layout are always shown opposite each other; any
            // exception only prints its trace.
            playerView.visibility = if (isShow) View.GONE else View.VISIBLE
            loadingLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stopPlayer() {
        try {
            // The listener is removed first so the stop and release below do not reach
            // onPlayerStateChanged; with no player attached this call throws and the catch only
            // prints the trace.
            playerView.player.removeListener(listener)
            playerView?.player?.stop()
            playerView?.player?.release()
            playerView?.player = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun showAds(isShow: Boolean) {
        // INVISIBLE keeps the views' layout space, so the close button position set in onAdLoaded
        // stays valid; when AppConfig.IS_SHOW_BANNER is false both stay hidden whatever isShow is.
        bannerAds.visibility = if (isShow && AppConfig.IS_SHOW_BANNER) View.VISIBLE else View.INVISIBLE
        bannerClose.visibility = if (isShow && AppConfig.IS_SHOW_BANNER) View.VISIBLE else View.INVISIBLE
    }

    fun hideAdsEvent(v: View) {
        showAds(false)
    }

    override fun setIsAfterShowAds() {
        // Passes true to setAfterShowAds.
        setAfterShowAds(true)
    }

    override fun slidePopupSubsUp() {
        // Texts are filled and any countdown is started before the popup slides in.
        setTypePopup()
        // post waits for layout so popupSubs.height is measured; the animation moves the popup
        // from one height below its place up to it, and fillAfter holds it there.
        popupSubs.post {
            val animate = TranslateAnimation(0f, 0f, popupSubs.height.toFloat(), 0f)
            animate.duration = 500
            animate.fillAfter = true
            popupSubs.startAnimation(animate)
        }
    }

    override fun slidePopupSubsDown() {
        popupSubs.post {
            // The reverse slide; fillAfter keeps the popup drawn one height below its laid-out
            // position after it ends.
            val animate = TranslateAnimation(0f, 0f, 0f, popupSubs.height.toFloat())
            animate.duration = 500
            animate.fillAfter = true
            popupSubs.startAnimation(animate)
        }
    }

    override fun backEvent(view: View) {
        finish()
    }

    override fun viewAdsEvent(view: View) {
        presenter.viewAdsEvent()
    }

    override fun subEvent(view: View) {
        presenter.subEvent()
    }

    override fun getIap(): BillingClient {
        return getBillingClient()
    }

    override fun setTypePopup() {
        // Falls back to 0 when the row or its value is missing; a non-numeric value makes toLong
        // throw.
        val waiting = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_WAITING_TIME)?.value?.toLong() ?: 0L
        val gson = GsonUtil.gson
        // When the detail row is absent, the text passed is the literal null, which Gson parses to
        // a null object; the property reads below then throw NullPointerException and the catch
        // blocks supply fallback text.
        val subDetail = gson.fromJson(
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_DETAIL)?.value.toString(),
            SkuDetails::class.java
        )

        // Placeholders are replaced in the text the view already shows, so once filled, a later
        // call finds no placeholder left and leaves the text as it is.
        btnViewVideoAds.setText(btnViewVideoAds.text.toString().replace(
            "[num]",
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_NUM_FREE_CHAPTERS)?.value.toString()
        ))

        countDownDesc.text = countDownDesc.text.toString().replace(
            "[num]",
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_NUM_FREE_CHAPTERS)?.value.toString()
        )

        // For a waiting time of 90000 ms, getTime gives "1:30".
        countDownDesc.text = countDownDesc.text.toString().replace("[time]", getTime(waiting))

        btnSubsDesc.text = btnSubsDesc.text.toString().replace(
            "[price]", try {
                subDetail.price
            } catch (e: NullPointerException) {
                "null"
            }
        )

        btnSubsDesc.text = btnSubsDesc.text.toString().replace(
            "[free_days]",
            try {
                // For a trial period of "P1W", getFreeDays gives "7".
                getFreeDays(subDetail.freeTrialPeriod)
            } catch (e: NullPointerException) {
                "0"
            }
        )

        // Both options are made visible first, so a type other than 1 or 3, or a missing row,
        // shows every option.
        btnViewVideoAds.visibility = View.VISIBLE
        orText.visibility = View.VISIBLE

        // 1: hide the waiting countdown, 3: hide the video ads option
        when (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE)?.value?.toInt()) {
            1 -> {
                countdownLayout.visibility = View.GONE
                orTextOfCount.visibility = View.GONE
            }

            3 -> {
                btnViewVideoAds.visibility = View.GONE
                orText.visibility = View.GONE
            }
        }

        // The timer starts only while its layout is visible, so type 1 never starts one.
        if (countdownLayout.visibility == View.VISIBLE)
            startCountdown()
    }

    override fun startCountdown() {
        val timeInMillis =
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_WAITING_TIME)!!.value!!.toLong()
        countdownText.text = getTime(timeInMillis)

        // Ticks every 1000 ms; onFinish shows 0:00 and performs the same reset as a purchase.
        countdownTimer = object : CountDownTimer(timeInMillis, 1000) {
            override fun onFinish() {
                countdownText.text = getTime(0)
                ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, "0"))
                slidePopupSubsDown()
                presenter.checkCount()
            }

            override fun onTick(millisUntilFinished: Long) {
                countdownText.text = getTime(millisUntilFinished)
            }

        }

        (countdownTimer as CountDownTimer).start()
    }

    /**
     * Minutes are not padded, seconds are padded to two digits: 125000 ms is 125 s, giving "2:05",
     * and 600000 ms gives "10:00".
     */
    fun getTime(millisUntilFinished: Long): String {
        return "${(millisUntilFinished / 1000) / 60}:${
        if (((millisUntilFinished / 1000) % 60).toInt() == 0) {
            "00"
        } else {
            ((millisUntilFinished / 1000) % 60).toString().padStart(2, '0')
        }
        }"
    }

    /**
     * Drops the leading character, then reads the digit at index 0 as the count and the letter at
     * index 1 as the unit: "P3D" gives "3", "P2W" gives "14", "P1M" gives "30". Any other unit
     * returns the stripped text, and an exception, such as from a string too short, returns "0".
     */
    private fun getFreeDays(data: String): String {
        var result = ""
        try {
            result = data.substring(1)
            result = when (result[1]) {
                'D' -> {
                    result[0].toString()
                }

                'W' -> {
                    ((result[0].toString().toInt()) * 7).toString()
                }

                'M' -> {
                    ((result[0].toString().toInt()) * 30).toString()
                }

                else -> {
                    result
                }
            }

            return result
        } catch (e: Exception) {
            return "0"
        }
    }

    /**
     * Created when the activity is constructed, so it runs its tasks on the main thread's looper.
     */
    var mHandler: Handler = Handler()
    val DELAY = 100L
    var mTaskRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                val player: Player? = playerView.player
                // With no player attached, position is null and the cast below throws; the catch
                // then skips the repost, which ends the polling loop.
                val position = player?.currentPosition

                // abs makes a backward seek of the same distance trigger the check as well as
                // forward playback.
                if (abs(position as Long - lastPos) >= AppConfig.PERIOD_TIME_PLAY_TO_DISPLAY_BANNER) {
                    lastPos = position
                    // rate is uniform from 1 to 100, so VIDEO_ADS_RATE_APPEARS acts as the percent
                    // chance of a video ad instead of a banner.
                    val rate = Random().nextInt(100) + 1
                    if (rate <= AppConfig.VIDEO_ADS_RATE_APPEARS) {
                        // The flag is set before the pause below so the listener's resulting state
                        // change skips the interstitial.
                        isShowVideoAds = true
                        playerView.player.playWhenReady = false
                        AdsHelper.showVideoAds(activity, null)
                        setIsAfterShowAds()
                    } else {
                        showAds(true)
                        // A separate handler hides the banner again after
                        // AppConfig.TIME_DISPLAY_BANNER ms.
                        Handler().postDelayed({
                            showAds(false)
                        }, AppConfig.TIME_DISPLAY_BANNER)
                    }
                }

                // Reposting itself keeps the check running every DELAY ms, that is ten times a
                // second.
                mHandler.postDelayed(this, DELAY)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only onPlayerStateChanged acts; every other callback is empty.
     */
    var listener: ExoPlayer.EventListener = object : ExoPlayer.EventListener {
        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray?,
            trackSelections: TrackSelectionArray?
        ) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // A pause while the media is ready, not caused by the video ad path, shows an
            // interstitial unless a remove-ads row is stored.
            if (!playWhenReady && !isShowVideoAds && playbackState == Player.STATE_READY) {
                if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
                    AdsHelper.showInterstitialAds(activity)
                    setIsAfterShowAds()
                }
            }

            // Cleared after every callback, so the flag suppresses only the next state change.
            isShowVideoAds = false
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        }

        override fun onSeekProcessed() {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
        }

        override fun onPositionDiscontinuity(reason: Int) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }
    }
}
