/*
 * Serves the summary screen from two sources: the anime, video and collection stores for local
 * reads and writes, and the API for a series' collections and a collection's videos. Each API call
 * reads the session and language rows at call time, so a new login or language applies to the next
 * request. Videos are stored tagged with their collection and the current language, and they are
 * read back by the same pair, so each language keeps its own copy.
 */
package com.renriria.freeanime.ui.view.summary.interactor

import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Collection
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl.Companion.config
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.Observable
import io.realm.Sort

class SummaryInteractorImpl : SummaryInteractor {

    /**
     * An empty session is sent when no session row exists.
     */
    private fun session() = config(AppConstant.CONFIG_SESSION_ID, "")

    private fun language() = config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE)

    override fun getAnime(seriesId: String): Anime? = ModelUtil.animeModel.findOne("seriesId", seriesId)

    override fun bookmark(seriesId: String, isBookmark: Boolean) = ModelUtil.animeModel.bookmark(seriesId, isBookmark)

    override fun getVideo(mediaId: String): Video? = ModelUtil.videoModel.findOne("mediaId", mediaId)

    /**
     * Asks for the collections in ascending order from offset 0, up to the configured limit.
     */
    override fun getCollections(seriesId: String): Observable<BaseResponse<List<Collection>>> =
            RequestAPI.API!!.getCollection(AppConfig.FIELDS_COLLECTION, seriesId, AppConfig.LIMIT_COLLECTION, 0, "asc",
                    AppConfig.MEDIA_TYPE, session(), language(), AppConfig.VERSION)

    override fun saveCollections(collections: List<Collection>) = ModelUtil.collectionModel.saveAll(collections)

    /**
     * The Realm sort is sent to the API as "asc" or "desc".
     */
    override fun getVideos(collectionId: String, sort: Sort): Observable<BaseResponse<List<Video>>> =
            RequestAPI.API!!.getVideos(AppConfig.FIELDS_VIDEO, collectionId, 0, AppConfig.LIMIT_VIDEO, 0,
                    if (sort == Sort.ASCENDING) "asc" else "desc", session(), language(), AppConfig.VERSION)

    override fun saveVideos(collectionId: String, videos: List<Video>) {
        // The language is read once, so every video in the batch gets the same one.
        val language = language()
        videos.forEach {
            it.locale = language
            it.collectionId = collectionId
        }
        ModelUtil.videoModel.saveAll(videos)
    }

    override fun getStoredVideos(collectionId: String, sort: Sort): List<Video> =
            ModelUtil.videoModel.getAllByCollection(collectionId, language(), sort)
}
