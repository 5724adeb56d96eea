package com.renriria.freeanime.ui.view.summary.interactor

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Collection
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.ui.base.BaseInteractor

import io.reactivex.Observable
import io.realm.Sort

interface SummaryInteractor : BaseInteractor {

    /**
     * The stored anime, or null when the series was never stored.
     */
    fun getAnime(seriesId: String): Anime?

    fun bookmark(seriesId: String, isBookmark: Boolean)

    /**
     * The stored video with this media id (whatever its language), or null.
     */
    fun getVideo(mediaId: String): Video?

    fun getCollections(seriesId: String): Observable<BaseResponse<List<Collection>>>

    fun saveCollections(collections: List<Collection>)

    fun getVideos(collectionId: String, sort: Sort): Observable<BaseResponse<List<Video>>>

    /**
     * Stores the videos under [collectionId] in the current language.
     */
    fun saveVideos(collectionId: String, videos: List<Video>)

    /**
     * The stored videos of a collection in the current language, by episode number in [sort] order.
     */
    fun getStoredVideos(collectionId: String, sort: Sort): List<Video>
}
