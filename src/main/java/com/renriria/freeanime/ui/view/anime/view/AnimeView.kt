/*
 * Callbacks the anime presenter uses to deliver a page, read the category tag, reach the host
 * screen and report a paging error.
 */
package com.renriria.freeanime.ui.view.anime.view

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.ui.base.BaseFragmentView
import com.renriria.freeanime.ui.view.main.view.MainView

interface AnimeView: BaseFragmentView{
    fun addAnime(animes: List<Anime>)
    fun getCategoryTag(): String
    fun getMainView(): MainView
    fun setError()
}
