/*
 * Shows a paged anime list in which entries flagged isAds become native ad rows, above the
 * load-more footer added by the parent adapter. The parent sends every position except the footer
 * to getContentViewType, which picks the row type from the entry. onCreateContentHolder and
 * onBindContentHolder then build and fill the matching holder.
 */
package com.renriria.freeanime.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.ui.adapter.loadmore.BaseRecyclerViewAdapter
import com.renriria.freeanime.ui.adapter.loadmore.LoadMoreRecyclerViewAdapter
import com.renriria.freeanime.ui.holder.AnimeAdsViewHolder
import com.renriria.freeanime.ui.holder.AnimeViewHolder

/**
 * Anime rows and native ad rows (isAds). animes is the very list given (SearchActivity hands a
 * MutableList typed as List), so callers add to it and notify. key names this list's ad counters
 * in AdsHelper.adsTypeCountMap.
 */
class AnimeRecyclerViewAdapter(list: List<Anime>, private val key: String, context: Context,
                               itemClick: BaseRecyclerViewAdapter.ItemClickListener?, retry: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener?)
    : LoadMoreRecyclerViewAdapter<Anime>(context, list as MutableList<Anime>, itemClick, retry) {

    val animes: MutableList<Anime>
        get() = items

    /**
     * Only reached for positions below animes.size, because the parent handles the footer position
     * first.
     */
    override fun getContentViewType(position: Int): Int = if (animes[position].isAds) TYPE_ADS else TYPE_ANIME

    override fun onCreateContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_ADS)
                AnimeAdsViewHolder(context, key, inflateItem(parent, R.layout.item_anime_ads))
            else
                AnimeViewHolder(context, inflateItem(parent, R.layout.item_anime))

    override fun onBindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AnimeAdsViewHolder -> holder.bindViewHolder(holder.itemView, animes[position])
            is AnimeViewHolder -> holder.bindViewHolder(holder.itemView, animes[position])
        }
    }

    /**
     * Both values differ from the parent's footer type -1, so content holders and the footer
     * holder are never recycled into each other.
     */
    private companion object {
        const val TYPE_ANIME = 0
        const val TYPE_ADS = 1
    }
}
