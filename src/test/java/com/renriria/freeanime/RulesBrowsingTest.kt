/*
 * Checks the rules browsing depends on: when the endless scroll listener asks for pages, where
 * search inserts ad rows, that a bound ad row keeps its ad, how anime fragments tag categories,
 * and how category pages and logins are stored. Most tests call one class directly with small
 * fakes, such as a layout manager whose item count and last visible position the test sets.
 * Results are read from the adapter, the returned values and the stored config and anime models.
 */
package com.renriria.freeanime

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.adapter.AnimeRecyclerViewAdapter
import com.renriria.freeanime.ui.extend.EndlessRecyclerViewScrollListener
import com.renriria.freeanime.ui.view.anime.view.AnimeFragment
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl
import com.renriria.freeanime.ui.view.main.view.MainActivity
import com.renriria.freeanime.ui.view.search.view.SearchActivity
import com.renriria.freeanime.util.LoginUtil
import com.renriria.freeanime.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the browsing jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesBrowsingTest {
    /**
     * A getter, so each use asks Robolectric for the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
    }

    @Test
    fun endlessScrollAsksOnePageWithinFiveRowsOfTheEndAndStartsOverAfterReset() {
        var total = 0
        var last = 0
        val pages = mutableListOf<Int>()
        // The fake reports total and last, which scroll() sets before it fires onScrolled.
        val manager = object : LinearLayoutManager(app) {
            override fun getItemCount() = total
            override fun findLastVisibleItemPosition() = last
        }
        val listener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int) { pages.add(page) }
        }
        fun scroll(items: Int, lastVisible: Int) {
            total = items
            last = lastVisible
            // A dy of 10 is a downward scroll; the recycler view argument is null.
            listener.onScrolled(null as RecyclerView?, 0, 10)
        }
        scroll(21, 16) // 16 + 5 is not past 21
        scroll(21, 17)
        scroll(21, 20) // that page is still loading
        scroll(31, 26) // it came
        scroll(31, 27)
        listener.resetState()
        scroll(11, 7)
        // At 17, 17 + 5 = 22 passes 21, giving page 1. At 20 the total is still 21, so no second
        // request. 31 rows end that load, and 27 + 5 passes 31 for page 2. After resetState, 7 + 5
        // passes 11 and paging starts over at 1.
        assertEquals(listOf(1, 2, 1), pages)
    }

    @Test
    fun searchAdsComeEverySixRowsAcrossPagesAfterAShortFirstPageAndNotOnceRemoved() {
        Robolectric.buildActivity(MainActivity::class.java).setup() // stores the ad rotation rows search reads
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Ad rows print as X and anime rows as a, so positions can be read off directly.
        fun rows() = (search.findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter)
                .animes.joinToString("") { if (it.isAds) "X" else "a" }
        fun page(n: Int) = MutableList(n) { Anime("$it", "Anime $it") }

        search.initList(page(3))
        assertEquals("aaaX", rows()) // a page that ends before the spacing gets one ad at its end
        // Counting carries across pages: the next ad follows the sixth anime row overall, and one
        // row comes after it.
        search.addAnime(page(4))
        assertEquals("aaaXaaaXa", rows())
        search.initList(page(8)) // a new search spaces its ads anew
        assertEquals("aaaaaaXaa", rows())
        // With the remove-ads config set to true, no ad row is inserted.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_REMOVE_ADS, "true"))
        search.initList(page(8))
        assertEquals("aaaaaaaa", rows())
    }

    @Test
    fun anAdRowKeepsTheInstallAdItWasGivenAndShowsNoPriceItLacks() {
        // An install ad with no price and no icon, to check that the row binds without them.
        val ad = object : NativeAppInstallAd() {
            override fun getHeadline(): CharSequence = "Moon Ferry"
            override fun getBody(): CharSequence = "Sail the night sky"
            override fun getCallToAction(): CharSequence = "Install"
            override fun getPrice(): CharSequence? = null
            override fun getImages(): List<NativeAd.Image> = listOf()
            override fun getIcon(): NativeAd.Image? = null
        }
        // The ad list is shared static state, so the finally block removes the ad again for later
        // tests.
        AdsHelper.nativeInstallAds.add(ad)
        try {
            // Counts are keyed by ad type plus the adapter's tag "T": here no content ads and one
            // install ad.
            AdsHelper.adsTypeCountMap[AppConstant.NATIVE_CONTENT_TYPE + "T"] = 0
            AdsHelper.adsTypeCountMap[AppConstant.NATIVE_INSTALL_TYPE + "T"] = 1
            val row = Anime(true).apply { adsType = AppConstant.NATIVE_INSTALL; idx = 0 } // bound earlier to the install ad
            val adapter = AnimeRecyclerViewAdapter(mutableListOf(row), "T", app, null, null)
            val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(0))
            // Each rebind must leave the row on the install type and index 0 instead of assigning
            // another ad.
            repeat(20) { // rebinds, as scrolling does
                adapter.onBindViewHolder(holder, 0)
                assertEquals(listOf(AppConstant.NATIVE_INSTALL, 0), listOf(row.adsType, row.idx))
            }
            assertEquals("Moon Ferry", holder.itemView.findViewById<View>(R.id.adsInstall)
                    .findViewById<TextView>(R.id.adsHeadline).text.toString())
        } finally {
            AdsHelper.nativeInstallAds.remove(ad)
        }
    }

    @Test
    fun animeFragmentAsksForPopularAsIsAndOtherCategoriesByTag() {
        // onCreateView is called directly with no container, so the fragment reads its category
        // argument without being attached.
        fun tag(tag: String) = AnimeFragment().apply {
            arguments = Bundle().apply { putSerializable("category", Category(tag, tag)) }
            onCreateView(LayoutInflater.from(app), null, null)
        }.getCategoryTag()
        // popular stays as it is, other tags gain the tag: prefix, and a tag that already has it
        // is not prefixed twice.
        assertEquals(listOf("popular", "tag:action", "tag:drama"), listOf("popular", "action", "tag:drama").map { tag(it) })
    }

    @Test
    fun saveAnimesStoresACategoryPageUnderTheTagWithoutItsPrefix() {
        // The page is stored under action, not tag:action, so a lookup with the prefix finds
        // nothing.
        MainInteractorImpl.saveAnimes("tag:action", BaseResponse(mutableListOf(Anime("1", "One")), false, "ok"))
        assertEquals(listOf("One"), ModelUtil.animeModel.getAllByCategory("action", true).map { it.name })
        assertEquals(listOf<Anime>(), ModelUtil.animeModel.getAllByCategory("tag:action", true))
    }

    @Test
    fun loginUtilStoresTheSessionAndAuthOrFailsWithTheServerDown() {
        val loading = View(app)
        var result = ""
        // Clears result, then runs the looper until a callback sets it.
        fun login() {
            result = ""
            LoginUtil.getAuthenticationWithLogin("device", loading, object : OnFinishCallback {
                override fun onSuccess() { result = "success" }
                override fun onFail() { result = "fail" }
            })
            idleUntil { result != "" }
        }

        login()
        // Success hides the loading view, and stores a session that the next request accepts and
        // an auth value of 32 characters.
        assertEquals("success", result)
        assertEquals(View.GONE, loading.visibility)
        assertFalse(MainInteractorImpl().getCategories().blockingFirst().error!!) // the stored session is valid
        val auth = stored(AppConstant.CONFIG_AUTH)
        assertEquals(32, auth?.length)

        // With the server stopped, the login fails, still hides the loading view, and leaves the
        // stored auth unchanged.
        TestServer.stop()
        login()
        assertEquals("fail", result)
        assertEquals(View.GONE, loading.visibility)
        assertEquals(auth, stored(AppConstant.CONFIG_AUTH))
    }
}
