/*
 * Declares the callbacks that the summary screen offers for filling in series details, the season
 * picker and the video list, and for toggling loading, content and empty-list visibility.
 */
package com.renriria.freeanime.ui.view.summary.view

import android.view.View

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Collection
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.ui.base.BaseActivityView

interface SummaryView : BaseActivityView {

    fun initView(anime: Anime)

    /**
     * currentCollection may be null, in which case no season label is preselected.
     */
    fun initSpinnerCollection(currentCollection : String?, collections: List<Collection>)

    fun initListVideo(seriesId : String, videos: List<Video>)

    fun reloadListVideo(videos: List<Video>)

    fun showLoading(isShow: Boolean)

    fun showView(isShow: Boolean)

    fun showVideo(isShow: Boolean)

    fun goSearchEvent(view : View)

}
