/*
 * End-to-end browsing tests driven against TestServer: the sign-in error dialog and its retry, the
 * featured home with a row per category and a per-row reload, the paged category grid with ad
 * slots, and paged search. Tests stop and restart the server, or expire its sessions, to cause
 * failures and force a new login. The helpers find the home and top fragments, scroll a row into
 * view and name the grid's rows.
 */
package com.renriria.freeanime

import android.app.Activity
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.pedant.SweetAlert.R.id.confirm_button
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.ui.adapter.AnimeRecyclerViewAdapter
import com.renriria.freeanime.ui.view.anime.view.AnimeFragment
import com.renriria.freeanime.ui.view.main.view.MainActivity
import com.renriria.freeanime.ui.view.search.view.SearchActivity
import com.renriria.freeanime.util.ModelUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.ArrayDeque

/** The browsing jobs, each run from its start against the stand-in API server. */
@RunWith(RobolectricTestRunner::class)
class BrowsingTest {
    /**
     * What a category row shows when its fetch failed.
     */
    private val reload = "Could not load. Tap to reload"


    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .also { m -> idleUntil { m.fragmentManager.findFragmentByTag("home") != null } }

    private fun home(main: Activity) = main.fragmentManager.findFragmentByTag("home").view

    private fun top(main: Activity) = main.fragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Row [i] of [list], scrolled into view (RecyclerView's own scroll path, so its scroll listeners run). */
    private fun row(list: RecyclerView, i: Int = list.adapter.itemCount - 1): View {
        list.scrollToPosition(i)
        // Scrolling lays the row out on a later pass, so wait for its view; the !! below then
        // holds.
        idleUntil { list.layoutManager.findViewByPosition(i) != null }
        return list.layoutManager.findViewByPosition(i)!!
    }

    /** The grid's rows, "AD" for an ad slot. */
    private fun names(list: RecyclerView) =
            (list.adapter as AnimeRecyclerViewAdapter).animes.map { if (it.isAds) "AD" else it.name }

    @Before
    fun server() {
        TestServer.start()
    }

    @Test
    fun mainScreenShowsTheErrorDialogUntilTheServerIsBackThenStoresTheSession() {
        // With the server down before start, the first sign-in fails and the error dialog appears.
        TestServer.stop()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { latestDialog() != null }
        assertEquals("Retry", shownTexts(latestDialog()!!.window!!.decorView).last())

        TestServer.start()
        // The confirm button retries sign-in, now against a running server.
        latestDialog()!!.findViewById<View>(confirm_button).performClick()
        idleUntil { controller.get().fragmentManager.findFragmentByTag("home") != null }
        assertNotNull(stored(AppConstant.CONFIG_SESSION_ID))
        assertNotNull(stored(AppConstant.CONFIG_AUTH))
        assertEquals(listOf("action", "comedy", "drama", "fantasy"), ModelUtil.categoryModel.findAll().map { it.tag })
        assertEquals(R.id.menuHome, controller.get().findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
    }

    @Test
    fun featuredHomeFillsARowPerCategoryReloadsAFailedOneAndOpensCategories() {
        TestServer.stop()
        val server = TestServer.start() // on the port RequestAPI reads, so that it can restart itself
        val io = ArrayDeque<Runnable>() // io work runs here, one task at a time
        // Every io task is queued instead of run, so the test decides exactly when each request
        // happens.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { io.add(it) } }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Runs up to n queued tasks, idling the main looper after each so its results reach
            // the views before the next request.
            fun runIo(n: Int) = repeat(n) { io.poll()?.run(); shadowOf(Looper.getMainLooper()).idle() }
            repeat(10) { if (ModelUtil.categoryModel.findAll().isEmpty()) runIo(1) } // session, login, categories
            server.stop() // a network blip: the same server, its sessions kept, is back after the popular row's fetch
            runIo(1)
            server.start()
            // repeat reads io.size once, so tasks queued while these run stay queued.
            runIo(io.size)

            val rows = home(main).findViewById<RecyclerView>(R.id.categoryList)
            assertEquals("EN", home(main).findViewById<TextView>(R.id.currentLanguage).text)
            // Text 1 of each row is its title.
            assertEquals(listOf("Popular", "Action", "Comedy", "Drama", "Fantasy"),
                    (0..4).map { shownTexts(row(rows, it))[1] })
            assertEquals(listOf("Fantasy", "Crimson Lantern Brigade"), shownTexts(row(rows, 4)).subList(1, 3))
            assertEquals(listOf("Comedy", "Iron Petal Academy"), shownTexts(row(rows, 2)).subList(1, 3))
            // Only the popular row, whose fetch hit the blip, shows the reload text.
            assertEquals(reload, shownTexts(row(rows, 0))[2])
            row(rows, 0).findViewById<View>(R.id.reloadAnime).performClick()
            // The single queued task is the popular row's second fetch.
            runIo(1)
            assertEquals(listOf("Popular", "Crimson Lantern Brigade"), shownTexts(row(rows, 0)).subList(1, 3))
            assertEquals(10, row(rows, 0).findViewById<RecyclerView>(R.id.animeList).adapter.itemCount)

            row(rows, 2).findViewById<View>(R.id.seeAll).performClick()
            idleUntil { top(main) is AnimeFragment }
            assertEquals("tag:comedy", (top(main) as AnimeFragment).getCategoryTag())
            top(main).view.findViewById<View>(R.id.back).performClick()
            home(main).findViewById<View>(R.id.tabCategories).performClick()
            // The fourth category entry opens the Fantasy grid.
            row(home(main).findViewById(R.id.categories), 3).performClick()
            idleUntil { top(main) is AnimeFragment }
            assertEquals("Fantasy", shownTexts(top(main).view)[0])
        } finally {
            // Restores the real io scheduler even when an assertion fails, so later tests don't
            // inherit the queue.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun categoryGridPagesRetriesAFailedPageAfterANewLoginAndEnds() {
        val main = startMain()
        row(home(main).findViewById(R.id.categoryList), 0).findViewById<View>(R.id.seeAll).performClick()
        idleUntil { top(main) is AnimeFragment }
        val list = top(main).view.findViewById<RecyclerView>(R.id.animeList)
        idleUntil { list.adapter != null }
        // Ads sit at every seventh slot: 20 anime plus ads at 6, 13 and 20 make 23 rows.
        assertEquals(listOf(6, 13, 20), names(list).indices.filter { names(list)[it] == "AD" })
        assertEquals(23, names(list).size)
        assertEquals(listOf<String>(), shownTexts(row(list, 6))) // the ad stand-in fills none

        TestServer.stop()
        // With the server down, scrolling to the last row asks for the next page, which fails into
        // the retry footer.
        idleUntil { "Could not load more. Tap to retry" in shownTexts(row(list)) }
        val session = stored(AppConstant.CONFIG_SESSION_ID)
        TestServer.start() // knows no session
        row(list).findViewById<View>(R.id.loadMoreRetry).performClick()
        idleUntil { names(list).size > 23 }
        // A changed session id shows the retry signed in again before refetching.
        assertNotEquals(session, stored(AppConstant.CONFIG_SESSION_ID))
        assertEquals(listOf(6, 13, 20, 27), names(list).indices.filter { names(list)[it] == "AD" })
        // After the retried page the grid holds 30 distinct anime and a fourth ad at 27, so no
        // page repeated.
        assertEquals(30, names(list).filter { it != "AD" }.distinct().size)
        idleUntil { "No more anime" in shownTexts(row(list)) }
    }

    @Test
    fun searchPagesFindsNothingRestartsAfterANewLoginAndCancelClears() {
        val main = startMain()
        home(main).findViewById<View>(R.id.search).performClick()
        // Builds the search screen from the intent the search button started.
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val box = search.findViewById<EditText>(R.id.searchBox)
        val list = search.findViewById<RecyclerView>(R.id.animeList)
        fun find(keyword: String) = box.run { setText(keyword); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // Counts nothing while the list is hidden, so stale rows from an earlier search are
        // ignored.
        fun found() = if (list.visibility == View.VISIBLE && list.adapter != null) names(list).filter { it != "AD" } else listOf()

        find("n")
        idleUntil { found().size == 20 }
        row(list)
        // Scrolling to the last row loads the next page: 20 results become 21, then the footer
        // reports the end.
        idleUntil { found().size == 21 }
        idleUntil { "No more anime" in shownTexts(row(list)) }

        find("zzz")
        idleUntil { search.findViewById<View>(R.id.noResult).visibility == View.VISIBLE }
        assertEquals(listOf<String>(), found())

        val session = stored(AppConstant.CONFIG_SESSION_ID)
        // A fresh server whose sessions are expired makes the next search sign in again.
        TestServer.start().expireSessions()
        find("the")
        idleUntil { found().size == 6 }
        assertNotEquals(session, stored(AppConstant.CONFIG_SESSION_ID))
        assertEquals("The Clockwork Orchard", found()[0])

        search.findViewById<View>(R.id.searchCancel).performClick()
        // Cancel empties the search box.
        assertEquals("", box.text.toString())
    }
}
