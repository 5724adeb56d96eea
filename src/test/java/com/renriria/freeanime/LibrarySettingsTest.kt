/*
 * Tests the library tab's bookmark and history lists and the settings language list. The language
 * test swaps RequestAPI.requestAPI for a reflective proxy that records the locale query of each
 * API call and forwards the call to the real object, then restores it in finally so later tests
 * use the real one.
 */
package com.renriria.freeanime

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.api.RequestAPITemplate
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.ui.view.main.view.MainActivity
import com.renriria.freeanime.ui.view.play.view.PlayActivity
import com.renriria.freeanime.ui.view.summary.view.SummaryActivity
import com.renriria.freeanime.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LibrarySettingsTest {
    @Before
    fun server() {
        TestServer.start()
    }

    /**
     * Selecting the menu item switches fragments asynchronously, so wait until the tagged fragment
     * has a view.
     */
    private fun tab(main: MainActivity, id: Int, tag: String): View {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
        idleUntil { main.fragmentManager.findFragmentByTag(tag)?.view != null }
        return main.fragmentManager.findFragmentByTag(tag).view
    }

    private fun rows(list: RecyclerView): List<View> {
        // Waits until every item is laid out as a child, so the returned list has one view per
        // row.
        idleUntil { list.adapter != null && list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun libraryListsTheBookmarkedAndTheWatchedAnime() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        idleUntil { main.fragmentManager.findFragmentByTag("home") != null }
        var library = tab(main, R.id.menuLibrary, "library")
        assertEquals(listOf("Bookmarks", "No bookmarks yet", "History", "Nothing watched yet"), shownTexts(library))
        // Wait until the home fetch has stored series 1002 before opening its summary.
        idleUntil { ModelUtil.animeModel.findOne("seriesId", "1002") != null }

        fun summary(seriesId: String) = Robolectric.buildActivity(SummaryActivity::class.java,
                Intent(main, SummaryActivity::class.java).putExtra("seriesId", seriesId)).setup().get()
        summary("1001").findViewById<View>(R.id.btnBookmark).performClick()
        val watched = summary("1002")
        idleUntil { watched.findViewById<RecyclerView>(R.id.animeVideos).adapter != null }
        // Watch starts PlayActivity; creating it from that intent is enough for the history to
        // list the series.
        watched.findViewById<View>(R.id.btnWatch).performClick()
        Robolectric.buildActivity(PlayActivity::class.java, shadowOf(watched).nextStartedActivity).create()

        // Pausing and resuming refreshes the library, which now lists the bookmarked and the
        // watched series.
        controller.pause().resume() // back on the library tab
        library = main.fragmentManager.findFragmentByTag("library").view
        idleUntil { shownTexts(library) == listOf("Bookmarks", "Crimson Lantern Brigade", "History", "The Clockwork Orchard") }
        rows(library.findViewById(R.id.historyList))[0].performClick()
        // Tapping the first history row must open the summary of series 1002.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SummaryActivity::class.java.name, started.component!!.className)
        assertEquals("1002", started.getStringExtra("seriesId"))
    }

    @Test
    fun aChosenLanguageIsStoredCheckedAndReloadsTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { main.fragmentManager.findFragmentByTag("home") != null }
        val real = RequestAPI.requestAPI!!
        val calls = mutableListOf<String>() // "method locale" of each API call
        RequestAPI.requestAPI = Proxy.newProxyInstance(real.javaClass.classLoader, arrayOf(RequestAPITemplate::class.java)) { _, m, args ->
            val names = m.parameterAnnotations.map { a -> a.filterIsInstance<retrofit2.http.Query>().firstOrNull()?.value }
            if ("locale" in names) calls += m.name + " " + args!![names.indexOf("locale")]
            // A method with no arguments gets null args, so an empty array is passed instead.
            m.invoke(real, *(args ?: arrayOf()))
        } as RequestAPITemplate
        try {
            val list = tab(main, R.id.menuSettings, "setting").findViewById<RecyclerView>(R.id.languageList)
            fun checked() = rows(list).filter { it.findViewById<View>(R.id.languageChecked).visibility == View.VISIBLE }
                    .map { it.findViewById<TextView>(R.id.languageLabel).text.toString() }
            assertEquals(listOf("English (US)", "Español (España)", "Português (Brasil)"),
                    rows(list).map { it.findViewById<TextView>(R.id.languageLabel).text.toString() })
            assertEquals(listOf("English (US)"), checked())
            // Drop calls made before the click, so only those caused by the language change count.
            calls.clear()

            rows(list)[1].performClick()
            assertEquals("esES", stored(AppConstant.CONFIG_CURRENT_LANGUAGE))
            assertEquals(listOf("Español (España)"), checked())
            // Choosing a language stores it and updates the check without any request.
            assertTrue(calls.isEmpty())

            tab(main, R.id.menuHome, "home")
            // Going home reloads the data: categories are fetched in esES and the label shows ES.
            idleUntil { "getCategories esES" in calls && main.fragmentManager.findFragmentByTag("home")?.view
                    ?.findViewById<TextView>(R.id.currentLanguage)?.text.toString() == "ES" }
            // Every recorded call, including a new session and login, uses the new locale.
            assertTrue(calls.toString(), calls.containsAll(listOf("authentication esES", "login esES")) && calls.all { it.endsWith(" esES") })
        } finally {
            RequestAPI.requestAPI = real
        }
    }
}
