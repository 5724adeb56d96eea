/*
 * Binds a list of categories, one CategoryViewHolder per entry, inflated from item_category. The
 * holder gets the activity so a tap can open that category. Entries are read at bind time, so a
 * changed list shows only after the caller notifies the adapter.
 */
package com.renriria.freeanime.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.holder.CategoryViewHolder

/**
 * Category rows; a row opens that category's anime list.
 */
class CategoryRecyclerViewAdapter(private val activity: BaseActivity, private val categories: List<Category>) : RecyclerView.Adapter<CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
            CategoryViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) =
            holder.bindViewHolder(holder.itemView, categories[position])

    override fun getItemCount(): Int = categories.size
}
