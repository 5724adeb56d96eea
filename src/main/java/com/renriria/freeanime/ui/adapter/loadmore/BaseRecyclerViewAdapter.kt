package com.renriria.freeanime.ui.adapter.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A list adapter over items; a row whose holder sets no click listener of its own reports clicks
 * to itemClick.
 */
abstract class BaseRecyclerViewAdapter<T>(protected val context: Context, protected val items: MutableList<T>,
                                          private val itemClick: BaseRecyclerViewAdapter.ItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Inflates a row and routes its clicks to itemClick.
     */
    protected fun inflateItem(parent: ViewGroup, layout: Int): View {
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        view.setOnClickListener { v ->
            val position = (v.parent as? RecyclerView)?.getChildAdapterPosition(v) ?: RecyclerView.NO_POSITION
            if (position != RecyclerView.NO_POSITION) itemClick?.onItemClick(v, position)
        }
        return view
    }
}
