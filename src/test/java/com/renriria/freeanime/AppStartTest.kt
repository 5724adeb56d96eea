/*
 * Robolectric tests of app start: remote-config defaults and the launch counter across two starts,
 * the main screen's bottom navigation, and the home grid and local search fed from stored default
 * data, including default data that fails to parse.
 */
package com.renriria.freeanime

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.ui.adapter.AnimeRecyclerViewAdapter
import com.renriria.freeanime.ui.view.main.view.MainActivity
import com.renriria.freeanime.ui.view.search.view.SearchActivity
import com.renriria.freeanime.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun server() {
        // Runs before each test, so every request the app makes at start has a server.
        TestServer.start()
    }

    @Test
    fun remoteConfigDefaultsAreStoredOnceAndLaunchesCounted() {
        assertEquals("1", stored(AppConstant.CONFIG_COUNT_SIRI_BOT))
        assertEquals("false", stored(AppConstant.CONFIG_IS_USING_DEFAULT_DATA))
        assertEquals("3", stored(AppConstant.CONFIG_NUM_FREE_CHAPTERS))
        // A value changed between starts must survive the next start, which shows defaults are
        // written only where nothing is stored.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_NUM_FREE_CHAPTERS, "7"))

        (RuntimeEnvironment.getApplication() as AnimeApplication).onCreate() // the next start, from the files

        // The second onCreate counts 1 up to 2 and keeps the 7.
        assertEquals("2", stored(AppConstant.CONFIG_COUNT_SIRI_BOT))
        assertEquals("7", stored(AppConstant.CONFIG_NUM_FREE_CHAPTERS))
    }

    @Test
    fun mainActivityShowsItsBottomNavigation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // The fragment is added after setup returns, so wait for it before reading the menu.
        idleUntil { activity.fragmentManager.findFragmentByTag("home") != null }
        assertEquals(listOf("Home", "Library", "Settings"),
                (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
    }

    @Test
    fun defaultDataFillsTheHomeGridAndSearchFiltersItLocally() {
        // Stored before MainActivity is built, so its start reads the default data.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_IS_USING_DEFAULT_DATA, "true"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { "Moonlit Bakery Detectives" in shownTexts(main.findViewById(R.id.fragmentContainer)) }
        val home = shownTexts(main.findViewById(R.id.fragmentContainer))
        assertEquals("Home", home[0])
        assertTrue(home.containsAll(listOf("Crimson Lantern Brigade", "The Clockwork Orchard", "Skyward Ferry Nine")))

        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Uppercase "THE" still finds "The…" and "…of the…", so the local filter ignores case and
        // matches anywhere in the name.
        search.findViewById<EditText>(R.id.searchBox).setText("THE")
        search.findViewById<EditText>(R.id.searchBox).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { search.findViewById<RecyclerView>(R.id.animeList).adapter != null }
        val rows = (search.findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).animes
        // Ad rows are dropped before the titles are compared.
        assertEquals(listOf("The Clockwork Orchard", "Whispers of the Salt Road"), rows.filter { !it.isAds }.map { it.name })

        ModelUtil.configModel.save(Config(AppConstant.CONFIG_DEFAULT_DATA, "{\"data\": [")) // cut short: an empty home and search
        val empty = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With nothing to list, the home shows only its header once the anime fragment is in
        // place.
        idleUntil { empty.fragmentManager.findFragmentByTag("anime") != null }
        assertEquals(listOf("Home"), shownTexts(empty.findViewById(R.id.fragmentContainer)))
        // Resubmitting the same keyword after the default data broke must show the no-result view.
        search.findViewById<EditText>(R.id.searchBox).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.noResult).visibility)
    }
}
