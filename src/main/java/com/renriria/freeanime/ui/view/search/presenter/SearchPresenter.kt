/*
 * Declares the search presenter bound to SearchView and SearchInteractor: searchEvent starts a
 * keyword search, and getMoreAnimes loads a first or next page.
 */
package com.renriria.freeanime.ui.view.search.presenter

import com.renriria.freeanime.ui.base.BasePresenter
import com.renriria.freeanime.ui.view.search.interactor.SearchInteractor
import com.renriria.freeanime.ui.view.search.view.SearchView

interface SearchPresenter : BasePresenter<SearchView, SearchInteractor> {
    fun getMoreAnimes(isFirst: Boolean)
    fun searchEvent(keyword: String)
}
