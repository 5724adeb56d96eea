/*
 * Binds one HomeViewHolder per category, inflated from item_home. The holder gets the activity so
 * it can fill its own section. The list is read at bind time, so changes show only after the
 * caller notifies the adapter.
 */
package com.renriria.freeanime.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.holder.HomeViewHolder

/**
 * One home section per category.
 */
class HomeRecyclerViewAdapter(private val activity: BaseActivity, private val categories: List<Category>) : RecyclerView.Adapter<HomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder =
            HomeViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_home, parent, false))

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) =
            holder.bindViewHolder(holder.itemView, categories[position])

    override fun getItemCount(): Int = categories.size
}
