/*
 * Drives the summary and play screens end to end under Robolectric, against the local server that
 * TestServer starts before each test. The helpers open the summary the way a user would: home,
 * then a search for "Crimson", then a tap on the series row. Each next activity is built from the
 * intent the tap recorded, because Robolectric only records activity starts. Waits use idleUntil,
 * which runs the main looper until a screen condition holds, or idleFor, which advances the looper
 * clock for timers and animations. Results are checked on screen and in the stored models, such as
 * the chapter count and the anime's current video.
 */
package com.renriria.freeanime

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.renriria.freeanime.config.AppConstant.CONFIG_COUNT_CHAPTERS
import com.renriria.freeanime.config.AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL
import com.renriria.freeanime.config.AppConstant.CONFIG_CURRENT_LANGUAGE
import com.renriria.freeanime.config.AppConstant.CONFIG_SESSION_ID
import com.renriria.freeanime.config.AppConstant.CONFIG_SUBSCRIPTION_DETAIL
import com.renriria.freeanime.config.AppConstant.CONFIG_SUBS_FREE_TYPE
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.view.main.view.MainActivity
import com.renriria.freeanime.ui.view.play.view.PlayActivity
import com.renriria.freeanime.ui.view.search.view.SearchActivity
import com.renriria.freeanime.ui.view.summary.view.SummaryActivity
import com.renriria.freeanime.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Null when series 1001 is not stored; otherwise its stored current video, which the tests compare
 * with media ids such as "100112".
 */
private fun current() = ModelUtil.animeModel.findOne("seriesId", "1001")?.currentVideo
/**
 * Advances the main looper's clock by ms and runs the tasks that fall due, so countdowns and
 * animations move without real waiting; idleFor(0) runs only what is already due.
 */
private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The text view under [v] that shows [text]. */
private fun find(v: View?, text: String): View? = when {
    // Only an exact match of the whole text counts.
    v is TextView && v.text.toString() == text -> v
    // Searches the children depth first in child order, and the lazy sequence stops at the first
    // hit, so with repeated texts the earliest in layout wins.
    v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** Clicks [v] (or the clickable row holding it) and returns the activity start it asked for. */
private fun tap(v: View?): Intent {
    var row = v
    // Climbs from the text view to the nearest ancestor with a click listener, because a list row
    // may hold the listener rather than its label; v must not be null and such an ancestor must
    // exist.
    while (!row!!.hasOnClickListeners()) row = row.parent as View
    row.performClick()
    // Robolectric does not launch the requested activity; it queues the intent on the shadow
    // application, and this takes the next queued intent so the caller can build the activity
    // itself.
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/** The app's start against the server; then the series is searched from the home and its row tapped. */
private fun openSummary(): SummaryActivity {
    // setup() takes the activity through create, start, resume and visible; the home fragment is
    // added later, so the test waits for its tag.
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleUntil { main.fragmentManager.findFragmentByTag("home") != null }
    // Tapping the search button only records an intent, which is then used to build
    // SearchActivity.
    val search = Robolectric.buildActivity(SearchActivity::class.java, tap(main.findViewById(R.id.search))).setup().get()
    search.findViewById<EditText>(R.id.searchBox).setText("Crimson")
    // Fires the keyboard's done action on the box, which is how the test sends the query.
    search.findViewById<EditText>(R.id.searchBox).onEditorAction(EditorInfo.IME_ACTION_DONE)
    // Results arrive from the server on another thread, so the looper runs until the series title
    // is on screen.
    idleUntil { find(search.window.decorView, "Crimson Lantern Brigade") != null }
    val s = Robolectric.buildActivity(SummaryActivity::class.java, tap(find(search.window.decorView, "Crimson Lantern Brigade"))).setup().get()
    // The summary hides its loading layout once its data is shown, and the tests use that as the
    // ready signal.
    idleUntil { s.findViewById<View>(R.id.loadingLayout).visibility == View.GONE }
    return s
}

/** The episode names listed on the summary. */
private fun rows(s: SummaryActivity) = shownTexts(s.findViewById(R.id.animeVideos)).filterIndexed { i, _ -> i % 2 == 0 }

/**
 * Opens the season dialog and clicks the SEASON n item at list position n - 1, so the seasons must
 * be listed in order from SEASON 1. idleFor(0) lets the dialog show first, and the final wait
 * covers the episode reload.
 */
private fun chooseSeason(s: SummaryActivity, n: Int) {
    s.findViewById<View>(R.id.btnSelectCollection).performClick()
    idleFor(0)
    val item = find(latestDialog()!!.window!!.decorView, "SEASON $n")!!
    (item.parent as ListView).performItemClick(item, n - 1, 0)
    idleUntil { s.findViewById<View>(R.id.loadingLayout).visibility == View.GONE }
}

/**
 * Builds and resumes PlayActivity from a recorded intent; callers wait for its title before they
 * check playback.
 */
private fun play(intent: Intent): PlayActivity = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
private fun title(p: PlayActivity) = p.findViewById<TextView>(R.id.mediaTitle).text.toString()
private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
/**
 * Empty when no dialog is showing, since latestDialog gives null then.
 */
private fun dialogTexts() = shownTexts(latestDialog()?.window?.decorView)

/** How far below its place the slid popup is drawn: 0 when up, its height when down; NaN if never slid. */
private fun popupY(p: PlayActivity): Float {
    val d = p.window.decorView
    d.draw(Canvas(Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888))) // Robolectric draws no frames itself
    val t = Transformation()
    // A view with no animation returns NaN before any transform is read. Otherwise t is filled
    // with the animation's state at the current animation clock.
    p.findViewById<View>(R.id.popupSubs).animation?.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t) ?: return Float.NaN
    // MTRANS_Y is the vertical offset in the 3x3 matrix, for example 0 once a slide up has
    // finished.
    return FloatArray(9).also { t.matrix.getValues(it) }[Matrix.MTRANS_Y]
}

/**
 * Covers the summary screen, the play screen's stream, chapter counting, the free-chapter gate and
 * recovery from an expired session.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    @Before
    fun server() {
        // Returns the running server when there is one, so a later call within a test only looks
        // it up.
        TestServer.start()
    }

    @Test
    fun summaryShowsTheSeriesItsSeasonsEpisodesAndBookmark() {
        val s = openSummary()
        // The summary header for series 1001: its title, the chapter count text, the categories
        // joined with commas, and the first season on the picker.
        assertEquals(listOf("Crimson Lantern Brigade", "7 chapters", "Action, Drama, Fantasy", "SEASON 1"),
                listOf(R.id.animeTitle, R.id.animeStatus, R.id.animeCategory, R.id.btnSelectCollection).map { text(s, it) })
        // Compared with a 0.01 tolerance because the rating is a float.
        assertEquals(4.4f, s.findViewById<RatingBar>(R.id.animeRate).rating, 0.01f)
        val description = s.findViewById<TextView>(R.id.animeDescription)
        // The description starts limited to two lines; read more raises the limit to three once
        // 300 ms of looper time have passed.
        assertEquals(2, description.maxLines)
        s.findViewById<View>(R.id.readMore).performClick()
        idleFor(300)
        assertEquals(3, description.maxLines)

        chooseSeason(s, 2)
        assertEquals("SEASON 2", text(s, R.id.btnSelectCollection))
        // Season 2 lists three episodes. Its videos are stored under collection 10012, and their
        // media ids here are the collection id followed by the episode number (10012 and 3 give
        // 100123), all in locale enUS.
        assertEquals(listOf("Episode 1", "Episode 2", "Episode 3"), rows(s))
        assertEquals(setOf("100121 enUS", "100122 enUS", "100123 enUS"),
                ModelUtil.videoModel.findAll("collectionId", "10012").map { "${it.mediaId} ${it.locale}" }.toSet())
        // The sort button reverses the listed order; idleFor(0) runs the posted list update.
        s.findViewById<View>(R.id.sortOrder).performClick()
        idleFor(0)
        assertEquals(listOf("Episode 3", "Episode 2", "Episode 1"), rows(s))

        // Bookmarking saves isBookmark on the stored anime at once; the bookmarked button undoes
        // it, and the plain bookmark button shows again.
        s.findViewById<View>(R.id.btnBookmark).performClick()
        assertTrue(ModelUtil.animeModel.findOne("seriesId", "1001")!!.isBookmark)
        s.findViewById<View>(R.id.btnBookmarked).performClick()
        assertEquals(false, ModelUtil.animeModel.findOne("seriesId", "1001")!!.isBookmark)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.btnBookmark).visibility)
    }

    @Test
    fun watchAndEpisodeRowsOpenPlayAndASeasonWithoutEpisodesSaysSo() {
        val s = openSummary()
        // An episode row's intent carries the series id, the season's collection id 10011 and
        // media id 100113 for PlayActivity.
        val row = tap(find(s.findViewById(R.id.animeVideos), "Episode 3"))
        assertEquals(listOf("1001", "10011", "100113"), listOf("seriesId", "collectionId", "mediaId").map { row.getStringExtra(it) })
        assertEquals(PlayActivity::class.java.name, row.component!!.className)
        // With no current video saved, watch starts the season's first episode.
        assertEquals("100111", tap(s.findViewById(R.id.btnWatch)).getStringExtra("mediaId"))

        // Season 3 has no episodes, so the list is hidden behind a no-episodes message and watch
        // opens an error dialog. Retry in that dialog reloads the summary on season 1 with its
        // four episodes.
        chooseSeason(s, 3)
        assertEquals(listOf("No episodes"), shownTexts(s.findViewById(R.id.noResult)))
        assertEquals(View.GONE, s.findViewById<View>(R.id.animeVideos).visibility)
        s.findViewById<View>(R.id.btnWatch).performClick()
        assertTrue("This video cannot be played right now." in dialogTexts())
        find(latestDialog()!!.window!!.decorView, "Retry")!!.performClick()
        idleUntil { rows(s).size == 4 }
        assertEquals("SEASON 1", text(s, R.id.btnSelectCollection))
    }

    @Test
    fun playStreamsTheEpisodeCountsItAndMovesThroughTheSeason() {
        val s = openSummary()
        val p = play(tap(find(s.findViewById(R.id.animeVideos), "Episode 2")))
        idleUntil { title(p) == "Episode 2" }
        val player = p.findViewById<PlayerView>(R.id.playerView).player as SimpleExoPlayer
        // Calling start() again returns the running server, so its URL is the base the player's
        // HLS source must use, here stream/100112.m3u8 for media 100112.
        assertEquals(TestServer.start().url + "stream/100112.m3u8", player.mediaSource.uri.toString())
        // Two seconds of looper time let the player reach READY and play at least 2000 ms;
        // starting the episode has raised the stored chapter count to 1.
        idleFor(2000)
        assertEquals(Player.STATE_READY, player.playbackState)
        assertTrue(player.currentPosition >= 2000)
        assertEquals("1", stored(CONFIG_COUNT_CHAPTERS))

        // Every episode change counts, backward as well as forward: next gives 100113 and count 2,
        // and previous returns to 100112 with count 3.
        p.findViewById<View>(R.id.playerNext).performClick()
        idleUntil { title(p) == "Episode 3" }
        assertEquals(listOf("100113", "2"), listOf(current(), stored(CONFIG_COUNT_CHAPTERS)))
        p.findViewById<View>(R.id.playerPrev).performClick()
        idleUntil { title(p) == "Episode 2" }
        assertEquals(listOf("100112", "3"), listOf(current(), stored(CONFIG_COUNT_CHAPTERS)))

        // The watch intent is recorded first. Then language esES and a count of 0 are stored, so
        // the failure comes from the missing episode and not from the chapter gate.
        val watch = tap(s.findViewById(R.id.btnWatch))
        ModelUtil.configModel.save(Config(CONFIG_CURRENT_LANGUAGE, "esES")) // no episode stored in it
        ModelUtil.configModel.save(Config(CONFIG_COUNT_CHAPTERS, "0"))
        play(watch)
        assertTrue("Something went wrong" in dialogTexts())
    }

    @Test
    fun theFreeChapterGateOpensOnlyAfterTheWait() {
        val s = openSummary()
        // The stored subscription detail supplies the price and a one-week trial, which the popup
        // shows as 7 days free.
        ModelUtil.configModel.save(Config(CONFIG_SUBSCRIPTION_DETAIL, """{"price":"$4.99","free_trial_period":"P1W"}"""))
        val p = play(tap(s.findViewById(R.id.btnWatch)))
        // Read now as the offset expected when the popup slides back down at the end.
        val height = p.findViewById<View>(R.id.popupSubs).height.toFloat()
        // Episodes 2 and 3 raise the count to 2 and 3 and play freely: the popup stays invisible
        // and has never been animated. A list of boxed Floats compares with equals, under which
        // NaN equals NaN.
        for (episode in 2..3) {
            p.findViewById<View>(R.id.playerNext).performClick()
            idleUntil { title(p) == "Episode $episode" }
            assertEquals(listOf(View.INVISIBLE, Float.NaN), listOf(p.findViewById<View>(R.id.popupSubs).visibility, popupY(p)))
        }
        // With the count at 3 the next step is gated: the popup slides up to offset 0 and offers
        // the ad, the one-minute wait and the subscription.
        p.findViewById<View>(R.id.playerNext).performClick()
        idleFor(1000)
        assertEquals(0f, popupY(p))
        assertEquals(listOf("Watch a video ad to unlock 3 more chapters", "Wait 1:00 to unlock 3 free chapters",
                "Subscribe for $4.99 / month, 7 days free"),
                listOf(R.id.btnViewVideoAds, R.id.countDownDesc, R.id.btnSubsDesc).map { text(p, it) })
        assertTrue(listOf(R.id.btnViewVideoAds, R.id.orText, R.id.countdownLayout, R.id.orTextOfCount).all {
            p.findViewById<View>(it).visibility == View.VISIBLE })

        // Neither button unlocks anything here. After 30 s the title is still Episode 3, although
        // the stored current video is already 100114; the count stays 3 and the countdown reads
        // 0:29.
        p.findViewById<View>(R.id.btnViewVideoAds).performClick()
        p.findViewById<View>(R.id.btnSubs).performClick()
        idleFor(30000)
        assertEquals(listOf("Episode 3", "100114", "3", "0:29"),
                listOf(title(p), current(), stored(CONFIG_COUNT_CHAPTERS), text(p, R.id.countdownText)))
        assertEquals(0f, popupY(p))

        // The rest of the minute ends the wait: episode 4 plays, the count restarts at 1, and the
        // popup slides back down by its height.
        idleFor(30000)
        idleUntil { title(p) == "Episode 4" }
        assertEquals("1", stored(CONFIG_COUNT_CHAPTERS))
        assertEquals(height, popupY(p))
    }

    @Test
    fun badSessionOnMediaInfoLogsInAgainAndPlays() {
        val s = openSummary()
        val session = stored(CONFIG_SESSION_ID)
        TestServer.start().expireSessions()
        val p = play(tap(s.findViewById(R.id.btnWatch)))
        idleUntil { title(p) == "Episode 1" }
        assertNotEquals(session, stored(CONFIG_SESSION_ID))
        assertEquals("1", stored(CONFIG_COUNT_CHAPTERS))
    }
}

/**
 * Rules behind playback: the chapter gate for each free type and after a purchase, the season
 * ends, the popup's number formats, the episode watch picks, and the interstitial rotation.
 */
@RunWith(RobolectricTestRunner::class)
class RulesPlaybackTest {
    @Before
    fun server() {
        TestServer.start()
    }

    @Test
    fun checkCountPlaysBelowTheLimitAndGatesAtItUnlessTypeFourOrAdsRemoved() {
        // One recorded watch intent builds every PlayActivity below, each starting at episode 1.
        val watch = tap(openSummary().findViewById(R.id.btnWatch))
        val rotation = stored(CONFIG_CURRENT_ADS_INTERSTITIAL)
        val below = play(watch)
        idleUntil { title(below) == "Episode 1" }
        assertNotEquals(rotation, stored(CONFIG_CURRENT_ADS_INTERSTITIAL)) // an interstitial was tried

        // A count of 3 is at the limit, so free types 1 and 3 gate: no title, no count increase
        // and the popup up. Type 1 hides the countdown and type 3 hides the video ad button.
        ModelUtil.configModel.save(Config(CONFIG_COUNT_CHAPTERS, "3"))
        for ((type, hidden) in listOf("1" to R.id.countdownLayout, "3" to R.id.btnViewVideoAds)) {
            ModelUtil.configModel.save(Config(CONFIG_SUBS_FREE_TYPE, type))
            val gated = play(watch)
            idleFor(1000)
            assertEquals(listOf("", "3", 0f), listOf(title(gated), stored(CONFIG_COUNT_CHAPTERS), popupY(gated)))
            assertEquals(View.GONE, gated.findViewById<View>(hidden).visibility)
        }
        // Type 4 plays past the limit and counts on to 4.
        ModelUtil.configModel.save(Config(CONFIG_SUBS_FREE_TYPE, "4"))
        val typeFour = play(watch)
        idleUntil { title(typeFour) == "Episode 1" }
        assertEquals("4", stored(CONFIG_COUNT_CHAPTERS))

        // Type 2 also gates until a purchase is reported through the billing client. After that
        // the episode plays, and from count 5 the next episode counts 6 while the stored rotation
        // row stays unchanged, so no further interstitial was tried.
        ModelUtil.configModel.save(Config(CONFIG_SUBS_FREE_TYPE, "2"))
        val bought = play(watch)
        idleFor(1000)
        val rows = stored(CONFIG_CURRENT_ADS_INTERSTITIAL)
        bought.getIap().reportPurchaseForTest("freeanime.subscription.monthly")
        idleUntil { title(bought) == "Episode 1" }
        ModelUtil.configModel.save(Config(CONFIG_COUNT_CHAPTERS, "5"))
        bought.findViewById<View>(R.id.playerNext).performClick()
        idleUntil { title(bought) == "Episode 2" }
        assertEquals(listOf(rows, "6"), listOf(stored(CONFIG_CURRENT_ADS_INTERSTITIAL), stored(CONFIG_COUNT_CHAPTERS)))
    }

    @Test
    fun nextAndPreviousWarnAtTheEndsOfTheSeasonAndStay() {
        val s = openSummary()
        // At episode 1, previous shows a first-chapter dialog and changes nothing: the title,
        // current video 100111 and count 1 all stay.
        val first = play(tap(s.findViewById(R.id.btnWatch)))
        idleUntil { title(first) == "Episode 1" }
        first.findViewById<View>(R.id.playerPrev).performClick()
        idleFor(1000)
        assertTrue("This is the first chapter." in dialogTexts())
        assertEquals(listOf("Episode 1", "100111", "1"), listOf(title(first), current(), stored(CONFIG_COUNT_CHAPTERS)))

        // Opening episode 4 counts 2. Next there shows a last-chapter dialog and stays put, while
        // previous still moves to episode 3.
        val last = play(tap(find(s.findViewById(R.id.animeVideos), "Episode 4")))
        idleUntil { title(last) == "Episode 4" }
        last.findViewById<View>(R.id.playerNext).performClick()
        idleFor(1000)
        assertTrue("This is the last chapter." in dialogTexts())
        assertEquals(listOf("Episode 4", "100114", "2"), listOf(title(last), current(), stored(CONFIG_COUNT_CHAPTERS)))
        last.findViewById<View>(R.id.playerPrev).performClick()
        idleUntil { title(last) == "Episode 3" }
    }

    @Test
    fun getTimeAndGetFreeDaysFormatThePopupNumbers() {
        // Only constructed, with no lifecycle run, before the two methods are called.
        val p = Robolectric.buildActivity(PlayActivity::class.java).get()
        // Milliseconds become minutes:seconds, with the seconds truncated rather than rounded and
        // the minutes not folded into hours: 59999 gives 0:59 and 3661000 gives 61:01.
        assertEquals(listOf("2:05", "0:00", "1:00", "0:59", "61:01"), listOf(125000L, 0L, 60000L, 59999L, 3661000L).map { p.getTime(it) })
        // getFreeDays is private, so it is reached by reflection.
        val freeDays = PlayActivity::class.java.getDeclaredMethod("getFreeDays", String::class.java).apply { isAccessible = true }
        // Periods map to day counts: weeks times 7, a month as 30, a year as 1Y and a bare P as 0.
        assertEquals(listOf("3", "7", "30", "1Y", "0"), listOf("P3D", "P1W", "P1M", "P1Y", "P").map { freeDays.invoke(p, it) })
    }

    @Test
    fun summaryWatchesTheCurrentEpisodeInItsSeasonElseTheFirstEpisode() {
        val s = openSummary()
        // Reversing the sort order does not change watch's pick of the first episode, 100111.
        s.findViewById<View>(R.id.sortOrder).performClick()
        assertEquals("100111", tap(s.findViewById(R.id.btnWatch)).getStringExtra("mediaId"))
        // Playing episode 2 of season 2 stores it as current. A fresh summary then opens on season
        // 2 and watch picks 100122, while season 1, which does not hold it, falls back to 100111.
        chooseSeason(s, 2)
        play(tap(find(s.findViewById(R.id.animeVideos), "Episode 2")))

        val again = openSummary()
        assertEquals("SEASON 2", text(again, R.id.btnSelectCollection))
        assertEquals("100122", tap(again.findViewById(R.id.btnWatch)).getStringExtra("mediaId"))
        chooseSeason(again, 1)
        assertEquals("100111", tap(again.findViewById(R.id.btnWatch)).getStringExtra("mediaId"))
    }

    @Test
    fun adsHelperRotatesTheNetworksByTheStoredRowsAndRebuildsUnsetAds() {
        // Creating MainActivity stores the starting rotation row ADMOD,0.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("ADMOD,0", stored(CONFIG_CURRENT_ADS_INTERSTITIAL))
        // Each call, with isShowAds reset first, advances the row: ADMOD,1 and ADMOD,2, then one
        // step for each of the next three networks, the last of which sets isShowAds, then back to
        // ADMOD,1.
        val rows = (1..6).map {
            main.setShowAds(false)
            AdsHelper.showInterstitialAds(main)
            stored(CONFIG_CURRENT_ADS_INTERSTITIAL) + if (main.isShowAds) " shown" else ""
        }
        assertEquals(listOf("ADMOD,1", "ADMOD,2", "FACEBOOK,1", "UNITY,1", "CHARTBOOST,1 shown", "ADMOD,1"), rows)
        // A row naming no known network restarts the rotation at ADMOD,1.
        ModelUtil.configModel.save(Config(CONFIG_CURRENT_ADS_INTERSTITIAL, "GONE,5"))
        AdsHelper.showInterstitialAds(main)
        assertEquals("ADMOD,1", stored(CONFIG_CURRENT_ADS_INTERSTITIAL))

        // Both static ad fields are cleared by reflection (null receiver, since they are static),
        // and the matching show call must create a new one.
        for (name in listOf("mInterstitialAd", "mRewardedVideoAd")) {
            val ad = AdsHelper::class.java.getDeclaredField(name).apply { isAccessible = true }
            ad.set(null, null)
            if (name == "mInterstitialAd") AdsHelper.showInterstitialAds(main) else AdsHelper.showVideoAds(main, null)
            assertNotNull(ad.get(null))
        }
    }
}
