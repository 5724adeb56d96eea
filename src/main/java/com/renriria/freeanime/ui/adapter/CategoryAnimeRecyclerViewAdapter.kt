/*
 * Binds a fixed list of anime, one CategoryAnimeViewHolder per entry. Each row inflates
 * item_category_anime without attaching it, so RecyclerView can place it. The list is read at bind
 * time, so changes show only after the caller notifies the adapter. There is no footer or paging.
 */
package com.renriria.freeanime.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.holder.CategoryAnimeViewHolder

/**
 * The horizontal anime list of a home section.
 */
class CategoryAnimeRecyclerViewAdapter(private val activity: BaseActivity, private val animes: List<Anime>) : RecyclerView.Adapter<CategoryAnimeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryAnimeViewHolder =
            CategoryAnimeViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_category_anime, parent, false))

    override fun onBindViewHolder(holder: CategoryAnimeViewHolder, position: Int) =
            holder.bindViewHolder(holder.itemView, animes[position])

    override fun getItemCount(): Int = animes.size
}
