/*
 * Binds one LanguageViewHolder per language, inflating item_language with the parent's context.
 * Every holder shares the one listener, which reports the chosen language. Entries are read at
 * bind time, so changes show only after the caller notifies the adapter.
 */
package com.renriria.freeanime.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Language
import com.renriria.freeanime.ui.adapter.event.OnChangeLanguageClickListener
import com.renriria.freeanime.ui.holder.LanguageViewHolder

class LanguageRecyclerViewAdapter(private val listener: OnChangeLanguageClickListener, private val languages: List<Language>) : RecyclerView.Adapter<LanguageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder =
            LanguageViewHolder(listener, LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false))

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) =
            holder.bindViewHolder(holder.itemView, languages[position])

    override fun getItemCount(): Int = languages.size
}
