/*
 * Contract for the play screen presenter: the view attaches it with series, collection and media
 * ids, then calls the count check, the media fetch, and the navigation, ad and subscription
 * events.
 */
package com.renriria.freeanime.ui.view.play.presenter

import com.renriria.freeanime.ui.base.BasePresenter
import com.renriria.freeanime.ui.view.play.interactor.PlayInteractor
import com.renriria.freeanime.ui.view.play.view.PlayView

interface PlayPresenter : BasePresenter<PlayView, PlayInteractor> {

    fun attach(view: PlayView, interactor: PlayInteractor, seriesId: String, collectionId: String, mediaId: String)

    fun getMedia()

    fun checkCount()

    /**
     * Event
     */

    fun nextVideoEvent()

    fun prevVideoEvent()

    fun viewAdsEvent()

    fun subEvent()

}
