package com.renriria.freeanime.ui.view.summary.presenter

import android.widget.ImageView

import com.renriria.freeanime.ui.base.BasePresenter
import com.renriria.freeanime.ui.view.summary.interactor.SummaryInteractor
import com.renriria.freeanime.ui.view.summary.view.SummaryView

interface SummaryPresenter : BasePresenter<SummaryView, SummaryInteractor> {

    /**
     * The video to watch: the anime's current video when it is in the current collection, else the
     * collection's first; throws KotlinNullPointerException when the collection has no video.
     */
    val videoId: String

    /**
     * The current collection, "" until the collections are known.
     */
    val collectionId: String

    val seriesId: String

    fun attach(view: SummaryView, interactor: SummaryInteractor, seriesId: String)

    /**
     * Re-reads the stored anime, whose current video PlayActivity may have changed.
     */
    fun onResume()

    fun changeCollection(collectionId: String)

    /**
     * Toggles the episode order, shows it on [view] and reorders the list.
     */
    fun changeOrderVideo(view: ImageView)

    fun bookmark(isBookmark: Boolean)
}
