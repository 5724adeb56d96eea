/*
 * Shows a paged three-column grid of one category's anime, or a fixed default list in default
 * mode. A presenter attached after inflation calls back into it. The first non-empty page creates
 * the adapter, later pages are appended with native ad items mixed in, and an empty page marks the
 * list finished. Outside default mode, scrolling or retry asks for the next page.
 */
package com.renriria.freeanime.ui.view.anime.view

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renriria.freeanime.R
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.adapter.AnimeRecyclerViewAdapter
import com.renriria.freeanime.ui.adapter.loadmore.BaseRecyclerViewAdapter
import com.renriria.freeanime.ui.adapter.loadmore.LoadMoreRecyclerViewAdapter
import com.renriria.freeanime.ui.base.BaseFragment
import com.renriria.freeanime.ui.extend.EndlessRecyclerViewScrollListener
import com.renriria.freeanime.ui.view.anime.interactor.AnimeInteractorImpl
import com.renriria.freeanime.ui.view.anime.presenter.AnimePresenterImpl
import com.renriria.freeanime.ui.view.main.view.MainView
import com.renriria.freeanime.util.ModelUtil

class AnimeFragment: BaseFragment(), AnimeView {

    val KEY = "ANIME"

    private val presenter = AnimePresenterImpl()

    /**
     * Holds the items plus inserted ad entries; this list is given to the adapter and read by the
     * span lookup.
     */
    private var animes = mutableListOf<Anime>()
    private var category: Category? = null
    private var isUsingDefaultData = false
    /**
     * Ad slot counter starting at 1, kept across pages so ad spacing continues from one page to
     * the next.
     */
    private var count = 1

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Default mode is on only when the default argument equals FC_IS_USING_DEFAULT_DATA.
        category = arguments.getSerializable("category") as Category?
        isUsingDefaultData  = arguments.getString("default") == AppConstant.FC_IS_USING_DEFAULT_DATA

        return inflater!!.inflate(R.layout.fragment_anime, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Attached here because init calls initView, which looks up inflated views.
        presenter.attach(this, AnimeInteractorImpl())
        presenter.init()
    }

    override fun initView() {
        view.findViewById<TextView>(R.id.categoryName).text = if(isUsingDefaultData) "Home" else category?.label.toString().capitalize()

        view.findViewById<ImageView>(R.id.back).visibility = if(isUsingDefaultData) View.GONE else View.VISIBLE
        view.findViewById<ImageView>(R.id.back).setOnClickListener { activity.fragmentManager.popBackStack() }

        view.findViewById<ImageView>(R.id.search).setOnClickListener { goSearchEvent() }
    }

    fun initAnimes(){
        // Resets this screen's ad counters whenever an adapter is built.
        AdsHelper.adsTypeCountMap[AppConstant.NATIVE_CONTENT_TYPE + KEY] = 0
        AdsHelper.adsTypeCountMap[AppConstant.NATIVE_INSTALL_TYPE + KEY] = 0

        val manager = GridLayoutManager(activity, 3)
        manager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Ad items and the slot one past the last item span all 3 columns.
                return if (position == animes.size || animes[position].isAds) {
                    3
                }
                else {
                    1
                }
            }
        }

        view.findViewById<RecyclerView>(R.id.animeList).layoutManager = manager
        view.findViewById<RecyclerView>(R.id.animeList).adapter = AnimeRecyclerViewAdapter(animes, KEY , this.activity, object: BaseRecyclerViewAdapter.ItemClickListener{
            override fun onItemClick(view: View, position: Int) {

            }
        }, object: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener{
            override fun onRetryLoadMore() {
                (view.findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).startLoadMore()
                presenter.getMoreAnime(false)
            }
        })

        // Default data arrives as one complete list, so the adapter is marked finished at once and
        // no scroll listener is added.
        if(isUsingDefaultData)
            (view.findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).onReachEnd()
        else
            view.findViewById<RecyclerView>(R.id.animeList).addOnScrollListener(object : EndlessRecyclerViewScrollListener(manager) {
                override fun onLoadMore(page: Int) {
                    presenter.getMoreAnime(false)
                }
            })

    }

    override fun addAnime(animes: List<Anime>) {
        if(view.findViewById<RecyclerView>(R.id.animeList) != null) {
            // An empty page means there is no more data. An empty first page leaves no adapter to mark.
            if (animes.isEmpty())
                (view.findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter?)?.onReachEnd()
            else {
                // The adapter is built only on the first non-empty page, and later pages just
                // refresh it.
                this.animes.addAll(addAds(animes.toMutableList()))
                if (view.findViewById<RecyclerView>(R.id.animeList).adapter == null)
                    initAnimes()
                view.findViewById<RecyclerView>(R.id.animeList).adapter.notifyDataSetChanged()
            }
        }
    }

    // Inserts a native ad item every NATIVE_ADS_RATE_APPEARS entries
    private fun addAds(animes: MutableList<Anime>): MutableList<Anime>{
        // Ads are skipped when native ads are off or a remove-ads entry exists.
        if(AppConfig.IS_SHOW_NATIVE_ADS && ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null)
            if(animes.isNotEmpty()) {
                var p = 0
                while (p < animes.size) {
                    // Count advances once per step while the list grows, so it counts final slots.
                    // With rate 3, count 1 and A B C D: at p=2 count is 3, so an ad goes before C.
                    // This gives A B ad C D and count 6, so the next page opens with an ad.
                    if (count++ % AppConfig.NATIVE_ADS_RATE_APPEARS == 0)
                        animes.add(p, Anime(true))

                    p++
                }

                // A page too short to reach the rate still ends with one ad: rate 10 and three
                // items leave count at 4, so an ad is appended.
                if(count < AppConfig.NATIVE_ADS_RATE_APPEARS)
                    animes.add(Anime(true))
            }
        return animes
    }

    override fun getCategoryTag(): String {
        // The tag must be non-null. Popular and values starting with tag: pass through, and others
        // get the prefix, so action becomes tag:action.
        return category?.tag!!.let { when { it != "popular" && it.indexOf("tag:") != 0 ->  "tag:$it" else -> it } }
    }

    override fun getMainView(): MainView {
        // The host activity must implement MainView or this cast throws.
        return activity as MainView
    }

    override fun setError(){
        try {
            // Only an existing adapter is marked failed, and exceptions are printed, not thrown.
            if(view.findViewById<RecyclerView>(R.id.animeList).adapter != null)
                (view.findViewById<RecyclerView>(R.id.animeList).adapter as AnimeRecyclerViewAdapter).onLoadMoreFailed()
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }
}
