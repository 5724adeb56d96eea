/*
 * Extends the base adapter with a trailing footer whose look follows a three-value state, and
 * leaves content rows to subclasses through getContentViewType, onCreateContentHolder and
 * onBindContentHolder. Callers move the state with startLoadMore, onLoadMoreFailed and onReachEnd
 * around each page request. Each of these calls redraws only the footer.
 */
package com.renriria.freeanime.ui.adapter.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.renriria.freeanime.R

/**
 * Adds a footer row at position items.size: a spinner while the next page loads, a retry text
 * after a failed page (a tap calls retry.onRetryLoadMore) and an end text once there is no more.
 */
abstract class LoadMoreRecyclerViewAdapter<T>(context: Context, items: MutableList<T>, itemClick: BaseRecyclerViewAdapter.ItemClickListener?,
                                              private val retry: LoadMoreRecyclerViewAdapter.RetryLoadMoreListener?) : BaseRecyclerViewAdapter<T>(context, items, itemClick) {

    interface RetryLoadMoreListener {
        fun onRetryLoadMore()
    }

    /**
     * Starts as loading, so a fresh list shows the spinner until the first page result sets
     * another state.
     */
    private var state = STATE_LOADING

    abstract fun getContentViewType(position: Int): Int

    abstract fun onCreateContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindContentHolder(holder: RecyclerView.ViewHolder, position: Int)

    fun startLoadMore() = setState(STATE_LOADING)

    fun onLoadMoreFailed() = setState(STATE_FAILED)

    fun onReachEnd() = setState(STATE_END)

    private fun setState(state: Int) {
        this.state = state
        // The footer is always the last position, items.size. With 10 items that is position 10,
        // so only that row is redrawn.
        notifyItemChanged(items.size)
    }

    /**
     * One more than the content for the footer, so an empty list still counts one row and shows
     * it.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int =
            if (position == items.size) TYPE_FOOTER else getContentViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_FOOTER)
                FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false))
            else
                onCreateContentHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            holder.progress.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
            holder.retryText.visibility = if (state == STATE_FAILED) View.VISIBLE else View.GONE
            holder.end.visibility = if (state == STATE_END) View.VISIBLE else View.GONE
            // The listener is set on every bind, but the retry text is visible only in the failed
            // state, so taps arrive only then.
            holder.retryText.setOnClickListener { retry?.onRetryLoadMore() }
        } else {
            onBindContentHolder(holder, position)
        }
    }

    private class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val progress: ProgressBar = view.findViewById(R.id.loadMoreProgress)
        val retryText: TextView = view.findViewById(R.id.loadMoreRetry)
        val end: TextView = view.findViewById(R.id.loadMoreEnd)
    }

    private companion object {
        const val TYPE_FOOTER = -1
        const val STATE_LOADING = 0
        const val STATE_FAILED = 1
        const val STATE_END = 2
    }
}
