package com.renriria.freeanime.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The default binding does nothing. Subclasses override it to fill v from item.
     */
    open fun bindViewHolder(v: View, item: T) {

    }
}
