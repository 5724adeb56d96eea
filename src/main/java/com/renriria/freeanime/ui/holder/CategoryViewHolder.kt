/*
 * Shows a category label. On click, it opens an AnimeFragment for that category through
 * ActivityUtil.addFragment on the activity it holds.
 */
package com.renriria.freeanime.ui.holder

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.view.anime.view.AnimeFragment
import com.renriria.freeanime.util.ActivityUtil

class CategoryViewHolder(private val activity: BaseActivity, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindViewHolder(v: View, category: Category) {
        val label = v.findViewById<TextView>(R.id.categoryName)
        label.text = category.label

        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val bundle = Bundle()
                // The category is stored as a Serializable under the key "category". Any code that
                // reads these arguments must use the same key.
                bundle.putSerializable("category", category)

                val animeFragment = AnimeFragment()
                // The arguments are attached before the fragment is handed to ActivityUtil.
                animeFragment.arguments = bundle

                ActivityUtil.addFragment(activity, animeFragment)
            }
        })
    }
}
