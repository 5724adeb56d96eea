/*
 * Tests the dialogs and ads around the main screen: the remove-ads or subscription offer and its
 * billing purchase, the rate dialog by launch count, the cross-promotion dialog, and the
 * interstitial asked for on return from the background. Config rows saved before startMain pick
 * which offer appears, and the interstitial rotation is read back from its stored config row.
 */
package com.renriria.freeanime

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.entity.realm.CrossPromotion
import com.renriria.freeanime.ui.view.main.interactor.MainInteractor
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl
import com.renriria.freeanime.ui.view.main.presenter.MainPresenterImpl
import com.renriria.freeanime.ui.view.main.view.MainActivity
import com.renriria.freeanime.ui.view.play.view.PlayActivity
import com.renriria.freeanime.ui.view.summary.view.SummaryActivity
import com.renriria.freeanime.util.ModelUtil
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OffersTest {
    /**
     * Writes one config row, adding or replacing it by primary key.
     */
    private fun save(key: String, value: String) = ModelUtil.configModel.save(Config(key, value))
    /**
     * Read afresh on each access.
     */
    private val rotation get() = stored(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL)

    @Before
    fun server() {
        TestServer.start()
    }

    private fun startMain(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Returns the controller so tests can pause and resume the activity.
        idleUntil { controller.get().fragmentManager.findFragmentByTag("home") != null }
        return controller
    }

    private fun texts(dialog: android.app.Dialog?) = shownTexts(dialog!!.window!!.decorView)

    /** Leaves the app for [ms] (the transition timer is a real 2 s timer) and comes back. */
    private fun background(controller: ActivityController<MainActivity>, ms: Long) {
        controller.pause()
        Thread.sleep(ms)
        controller.resume()
    }

    @Test
    fun removeAdsOfferBuysThroughBillingAndAPurchaseRemovesTheAds() {
        // Granted up front, so no storage permission prompt pauses the activity during this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val controller = startMain()
        val offer = latestDialog() as AlertDialog
        assertEquals(listOf("Subscribe", "Subscribe to watch every chapter without ads and without waiting.", "Subscribe", "Close"), texts(offer))
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { !offer.isShowing }
        assertNull(stored(AppConstant.CONFIG_REMOVE_ADS)) // the stand-in answers unpaid

        // Reporting a purchase of the stored subscription id must set the remove-ads flag.
        controller.get().getBillingClient().reportPurchaseForTest(stored(AppConstant.CONFIG_SUBSCRIPTION_ID))
        assertEquals("true", stored(AppConstant.CONFIG_REMOVE_ADS))
        background(controller, 2300)
        // With ads removed, a 2.3 s absence leaves the rotation unchanged.
        assertEquals("ADMOD,0", rotation)

        // Sets the chapter count to the free limit; with the default 3, playing one episode moves
        // it to 4 without an interstitial.
        save(AppConstant.CONFIG_COUNT_CHAPTERS, stored(AppConstant.CONFIG_NUM_FREE_CHAPTERS)!!)
        val summary = Robolectric.buildActivity(SummaryActivity::class.java,
                Intent(controller.get(), SummaryActivity::class.java).putExtra("seriesId", "1002")).setup().get()
        idleUntil { summary.findViewById<RecyclerView>(R.id.animeVideos).adapter != null }
        summary.findViewById<View>(R.id.btnWatch).performClick()
        Robolectric.buildActivity(PlayActivity::class.java, shadowOf(summary).nextStartedActivity).setup()
        idleUntil { stored(AppConstant.CONFIG_COUNT_CHAPTERS) == "4" } // the episode plays
        assertEquals("ADMOD,0", rotation)
    }

    @Test
    fun removeAdsOfferIsForTheInAppProductWhenTheTypeSaysSoAndOnlyWhenAllowed() {
        // Type "4" switches the offer to the one-time product wording below.
        save(AppConstant.CONFIG_SUBS_FREE_TYPE, "4")
        startMain()
        val offer = latestDialog() as AlertDialog
        assertEquals(listOf("Remove ads", "Enjoy every screen without ads with a one-time purchase.", "Remove ads", "Close"), texts(offer))
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { !offer.isShowing }
        assertNull(stored(AppConstant.CONFIG_REMOVE_ADS))
        assertNull(ShadowToast.getLatestToast()) // the flow was launched

        // With the offer disabled no dialog shows, and with it allowed but ads already removed
        // none shows either.
        save(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "false")
        startMain()
        assertNull(latestDialog())
        save(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "true")
        save(AppConstant.CONFIG_REMOVE_ADS, "true")
        startMain()
        assertNull(latestDialog())
    }

    @Test
    fun rateDialogShowsWhenTheLaunchCountIsDue() {
        // Keeps the remove-ads offer from showing, so the latest dialog is the rate one.
        save(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "false")
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE)
                .edit().putInt("launch_times", 8).commit()
        startMain()
        assertNull(latestDialog()) // the 9th launch
        startMain()
        val rate = latestDialog() as AlertDialog
        assertEquals(listOf("Rate this app", "If you enjoy this app, please take a moment to rate it."), texts(rate).take(2))
        assertEquals("No, thanks", rate.getButton(DialogInterface.BUTTON_NEGATIVE).text)
    }

    @Test
    fun crossPromotionFailsQuietlyAndIsShownOnce() {
        save(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "false")
        val main = startMain().get()
        // Keeps the real fetch so the first call below really goes to the network.
        var promotion: Observable<CrossPromotion> = MainInteractorImpl().getPromotionDetail()
        var done = false
        val presenter = MainPresenterImpl()
        // Delegates everything to a real interactor except getPromotionDetail, whose doFinally
        // marks completion on success or error.
        presenter.attach(main, object : MainInteractor by MainInteractorImpl() {
            override fun getPromotionDetail() = promotion.doFinally { done = true }
        })
        presenter.getPromotionDetail() // the real fetch, which can't reach its host here
        // Allows up to 30 s for the real network request to fail.
        idleUntil(30000) { done }
        assertNull(latestDialog())

        promotion = Observable.just(CrossPromotion(true, "Try Manga Shelf", "Read the manga of your anime.", "market://details?id=x"))
        presenter.getPromotionDetail()
        // A promotion given directly must show a dialog with its title, text and two buttons.
        idleUntil { latestDialog() != null }
        assertEquals(listOf("Try Manga Shelf", "Read the manga of your anime.", "Close", "Open"), texts(latestDialog()))
        // Showing it stores the displayed flag, and the next fetch shows no dialog.
        assertEquals("true", stored(AppConstant.CONFIG_DISPLAY_PROMOTION))
        latestDialog()!!.dismiss()
        presenter.getPromotionDetail()
        // Lets pending main-thread work run so a second dialog would be visible before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(latestDialog())
    }

    @Test
    fun comingBackAfterTwoSecondsAsksForAnInterstitialUnlessAnAdOrThePromptCausedThePause() {
        save(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "false")
        val controller = startMain() // asks for the storage permission: its prompt pauses the activity
        assertEquals("ADMOD,0", rotation)
        background(controller, 2300)
        // The first 2.3 s absence leaves the rotation at 0; the second moves it to 1.
        assertEquals("ADMOD,0", rotation)
        background(controller, 2300)
        assertEquals("ADMOD,1", rotation)
        // Half a second away is shorter than the 2 s timer, so nothing changes.
        background(controller, 500)
        assertEquals("ADMOD,1", rotation)
        controller.get().setShowAds(true) // as AdsHelper does when it shows an ad
        background(controller, 2300)
        // With the ad flag set, even a long absence asks for no interstitial.
        assertEquals("ADMOD,1", rotation)
    }
}
