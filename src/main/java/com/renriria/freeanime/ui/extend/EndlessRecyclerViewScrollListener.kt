package com.renriria.freeanime.ui.extend

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

abstract class EndlessRecyclerViewScrollListener(internal var mLayoutManager: RecyclerView.LayoutManager) : RecyclerView.OnScrollListener() {
    /**
     * Returns the largest position in the array, one entry per span. Returns 0 on an empty array.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in  lastVisibleItemPositions.indices){
                if (i == 0){
                    maxSize = lastVisibleItemPositions[i]
                }else if (lastVisibleItemPositions[i] > maxSize){
                    maxSize = lastVisibleItemPositions[i]
                }
            }
        return maxSize
    }
    // The minimum amount of items to have below your visibleThreshold
    private val visibleThreshold = 5
    // The current offset index of data you have loaded
    private var currentPage = 0
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0
    // True if we are still waiting for the last set of data to load.
    private var loading = true
    // Sets the starting page index
    private var startingPageIndex = 0

    override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
        var lastVisibleItemPosition = 0
        val totalItemCount = mLayoutManager.itemCount
        if (mLayoutManager is StaggeredGridLayoutManager) {
            // A staggered grid reports one last-visible position per span, so the furthest one is
            // taken.
            val lastVisibleItemPositions = (mLayoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
        } else if (mLayoutManager is GridLayoutManager) {
            lastVisibleItemPosition = (mLayoutManager as GridLayoutManager).findLastVisibleItemPosition()
        } else if (mLayoutManager is LinearLayoutManager) {
            lastVisibleItemPosition = (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
        // If the total item count has shrunk, assume the
        // list is invalidated and should be reset back to initial state
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            // With an empty list, loading stays true, so the first items that arrive count as a
            // finished load rather than starting a page request.
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // A larger count while loading means the requested page has arrived. For example, going
        // from 20 to 40 items sets previousTotalItemCount to 40 and allows another load.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            // With 40 items and last visible position 36, 36 + 5 > 40 triggers a load. The page is
            // increased before the call, so the first request gets page 1.
            currentPage++
            onLoadMore(currentPage)
            loading = true
        }
    }

    abstract fun onLoadMore(page: Int)

    /**
     * Call this when the data is replaced, so the next growth in item count counts as a completed
     * load.
     */
    fun resetState() {
        currentPage = this.startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }
}
