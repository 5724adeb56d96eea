/*
 * Shows anime search results in a three-column grid with native ad cells mixed in, acting as the
 * view side of a presenter. onCreate attaches the presenter with this view and an interactor, then
 * calls init; the SearchView methods are the entry points the presenter is given. initList builds
 * a fresh adapter and resets the ad state, and later pages arrive through addAnime, requested by
 * scrolling or by a retry. The count field is shared by both, so ad spacing runs on across pages.
 */
package com.renriria.freeanime.ui.view.search.view

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.renriria.freeanime.R
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.adapter.AnimeRecyclerViewAdapter
import com.renriria.freeanime.ui.adapter.loadmore.BaseRecyclerViewAdapter
import com.renriria.freeanime.ui.adapter.loadmore.LoadMoreRecyclerViewAdapter
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.extend.EndlessRecyclerViewScrollListener
import com.renriria.freeanime.ui.view.search.interactor.SearchInteractorImpl
import com.renriria.freeanime.ui.view.search.presenter.SearchPresenterImpl
import com.renriria.freeanime.util.ModelUtil

class SearchActivity : BaseActivity(), SearchView {

    /**
     * Suffix for this screen's ad counter keys in AdsHelper and the tag passed to the adapter.
     */
    val KEY = "SEARCH"

    private val presenter = SearchPresenterImpl()
    /**
     * Running position used to space ads; it carries over between pages and is set back to 1 by
     * initList for each new result list.
     */
    private var count = 1

    // Private Method
    private fun hideKeyboard() {
        // Only a focused view gives a window token to hide the soft keyboard from; with no focus
        // nothing is done.
        val view = this.currentFocus
        if (view != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun addAds(animes: MutableList<Anime>): List<Anime>{
        if (AppConfig.IS_SHOW_NATIVE_ADS) {
            // Any stored remove-ads config entry turns ads off, whatever its value.
            val isRemovedAds = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) != null
            if(!isRemovedAds) {
                if (animes.isNotEmpty()) {
                    // The size is re-read each pass, so inserted ads are counted too
                    var i = 0
                    while (i < animes.size) {
                        // Each pass raises count, so an ad lands before every
                        // NATIVE_ADS_RATE_APPEARS-th cell. With a rate of 5 and count starting at
                        // 1, the fifth pass inserts at index 4, pushing that item to index 5,
                        // where the next pass counts it as the sixth.
                        if (count++ % AppConfig.NATIVE_ADS_RATE_APPEARS == 0) {
                            animes.add(i, Anime(true))
                        }
                        i++
                    }
                    // A short list still gets one ad at its end: with rate 5 and three items,
                    // count ends at 4, which is under 5, so an ad is appended. This check also
                    // runs for later pages while count stays below the rate.
                    if (count < AppConfig.NATIVE_ADS_RATE_APPEARS) {
                        animes.add(Anime(true))
                    }
                }
            }
        }
        return animes
    }

    // Override Protected Method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val layout = this.findViewById<View>(android.R.id.content)
        detectKeyboard(layout)

        // attach comes before init so the presenter already holds this view and its interactor
        // when init runs.
        this.presenter.attach(this, SearchInteractorImpl())
        this.presenter.init()
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    // Override Public Method
    override fun initView() {
        // Runs on Done, any key-down or Enter. Returning true consumes the event so the IME does
        // nothing further. Enter's key-up comes after its key-down, which searched already.
        this.findViewById<EditText>(R.id.searchBox).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event: KeyEvent? ->
            if ((actionId == EditorInfo.IME_ACTION_DONE)
                    || (event != null && (event.action == KeyEvent.ACTION_DOWN
                            || event.keyCode == KeyEvent.KEYCODE_ENTER))) {
                // For Done the event may be null, which is not ACTION_UP, so that path searches
                // too.
                if (event?.action != KeyEvent.ACTION_UP) {
                    hideKeyboard()
                    searchEvent()
                }
                return@OnEditorActionListener true
            }
            false
        })
    }


    override fun initList(animes: MutableList<Anime>) {
        // Resets both native ad type counters for this screen so a new result list starts its ad
        // bookkeeping from zero.
        AdsHelper.adsTypeCountMap.put(AppConstant.NATIVE_CONTENT_TYPE+KEY,0)
        AdsHelper.adsTypeCountMap.put(AppConstant.NATIVE_INSTALL_TYPE+KEY,0)

        count = 1

        val animeList = findViewById<RecyclerView>(R.id.animeList)
        // An empty result hides the grid and shows the no-result text instead; the adapter is
        // still built below.
        animeList.visibility = if (animes.isEmpty()) View.GONE else View.VISIBLE
        val noResult = findViewById<TextView>(R.id.noResult)
        noResult.visibility = if (animes.isEmpty()) View.VISIBLE else View.GONE
        val layoutManager = GridLayoutManager(this@SearchActivity, 3)
        layoutManager.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    // Rows span all 3 columns when they are ads or sit one past the last item, the
                    // extra row after the data; anime cells take one column.
                    override fun getSpanSize(position: Int): Int {
                        return if (position == (findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).animes.size
                                || (findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).animes[position].isAds)
                            3
                        else
                            1
                    }
                }

        animeList.layoutManager = layoutManager
        // The adapter gets a copy of the list with ads inserted, so the caller's list is left
        // unchanged.
        animeList.adapter = AnimeRecyclerViewAdapter(addAds(animes.toMutableList()),KEY,this@SearchActivity,object: BaseRecyclerViewAdapter.ItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Item clicks need no handling here
            }
        },object: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener{
            override fun onRetryLoadMore() {
                (findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).startLoadMore()
                // The adapter is put back into its loading state just before the presenter is
                // asked for the next page.
                presenter.getMoreAnimes(false)
            }
        })

        //Check use default anime SIRI BOT
        val siriBotCount = ModelUtil.configModel
                .findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT)
                ?.value!!.toInt()
        // Each of these three reads uses !!, so a missing config entry or null value throws a
        // NullPointerException, and toInt throws on a value that is not a number.
        val maxSiriBot = ModelUtil.configModel
                .findOne("key", AppConstant.CONFIG_SIRI_BOT)
                ?.value!!.toInt()
        val isUsingDefaultData = ModelUtil.configModel
                .findOne("key", AppConstant.CONFIG_IS_USING_DEFAULT_DATA)
                ?.value!!.toBoolean()

        // With default data and the count not past the maximum, the list is marked finished at
        // once and no scroll listener is added, so no further pages are requested; otherwise
        // scrolling near the end asks the presenter for more.
        if(isUsingDefaultData && siriBotCount <= maxSiriBot){
            (findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).onReachEnd()
        }else {
            animeList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(page: Int) {
                    presenter.getMoreAnimes(false)
                }
            })
        }

    }


    override fun addAnime(animes: List<Anime>) {
        // Skips the update when the grid is not found in the current layout.
        if(this.findViewById<RecyclerView>(R.id.animeList) != null){
            // An empty page means nothing more to load, so the adapter is told the end is reached.
            if(animes.isEmpty()){
                (findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).onReachEnd()
            }else{
                (findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).animes.addAll(addAds(animes.toMutableList()))
                // New items, with ads placed by the same running count, are appended to the
                // adapter's list; the whole list is then redrawn.
                this.findViewById<RecyclerView>(R.id.animeList).adapter.notifyDataSetChanged()
            }
        }
    }

    override fun searchEvent() {
        // The box text is passed as typed, with no trimming.
        this.presenter.searchEvent(findViewById<EditText>(R.id.searchBox).text.toString())
    }

    override fun cancelEvent(view: View) {
        hideKeyboard()
        findViewById<EditText>(R.id.searchBox).setText("")
    }


    override fun showLoading(isShow: Boolean) {
        // A missing loading layout or any other failure here is caught and printed rather than
        // crashing the screen.
        try {
            val loadingLayout = this.findViewById<RelativeLayout>(R.id.loadingLayout)
            loadingLayout.visibility = if(isShow) View.VISIBLE else View.GONE
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    override fun setError() {
        // Tells the adapter the last load-more failed; any exception, such as a failed cast when
        // no adapter is set, is printed and ignored.
        try {
            (findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).onLoadMoreFailed()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun setIsAfterShowAds() {
        // Forwards to setAfterShowAds from BaseActivity with true.
        setAfterShowAds(true)
    }
}
