/*
 * Declares the search screen's view calls: set up and extend the result grid, search and cancel
 * input, loading and error display, post-ad flag.
 */
package com.renriria.freeanime.ui.view.search.view

import android.view.View

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.ui.base.BaseActivityView

interface SearchView : BaseActivityView {
    fun initList(animes: MutableList<Anime>)
    fun addAnime(animes: List<Anime>)
    fun cancelEvent(view: View)
    fun searchEvent()
    fun showLoading(isShow : Boolean)
    fun setError()
    fun setIsAfterShowAds()
}
