/*
 * Presenter contract for the anime list, adding a paging call whose flag separates the first load
 * from later pages.
 */
package com.renriria.freeanime.ui.view.anime.presenter

import com.renriria.freeanime.ui.base.BasePresenter
import com.renriria.freeanime.ui.view.anime.interactor.AnimeInteractor
import com.renriria.freeanime.ui.view.anime.view.AnimeView

interface AnimePresenter: BasePresenter<AnimeView, AnimeInteractor>{
    fun getMoreAnime(isFirst: Boolean)
}
