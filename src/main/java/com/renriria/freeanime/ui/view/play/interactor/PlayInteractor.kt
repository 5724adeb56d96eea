/*
 * Declares the play screen's data access. It has a remote media lookup that returns an RxJava
 * Observable, synchronous local reads of a collection's videos and of a series' anime, and saving
 * an anime.
 */
package com.renriria.freeanime.ui.view.play.interactor

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.entity.retrofit.Media
import com.renriria.freeanime.ui.base.BaseInteractor

import io.reactivex.Observable

/**
 * Interface contains method that have to implement
 */
interface PlayInteractor : BaseInteractor {

    fun getMedia(mediaId: String): Observable<BaseResponse<Media>>

    fun getVideos(collectionId: String): List<Video>

    fun getAnime(seriesId: String): Anime

    fun saveAnime(anime: Anime)

}
