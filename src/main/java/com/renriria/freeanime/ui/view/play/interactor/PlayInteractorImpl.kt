/*
 * Implements the play screen's data access on top of RequestAPI and the ModelUtil stores. Only
 * getMedia uses the network, and it adds the stored session id, the current language and the app
 * version to each request. The other methods read or write local models synchronously. The video
 * lookup also reads the current language from the config store, so its results change when the
 * language setting changes.
 */
package com.renriria.freeanime.ui.view.play.interactor

import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.entity.retrofit.Media
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.Observable
import io.realm.Sort

/**
 * A interactor implement all method that was defined in PlayInteractor
 */
class PlayInteractorImpl : PlayInteractor {

    override fun getMedia(mediaId: String): Observable<BaseResponse<Media>> {
        // RequestAPI.API must be set up before this call, and the session id and language entries
        // must exist, or the !! operators throw.
        val api = RequestAPI.API!!
        val fields = AppConfig.FIELDS_MEDIA
        val sessionId = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID)!!.value!!
        val currentLanguage = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
        return api.getMedia(fields, mediaId, sessionId, currentLanguage, AppConfig.VERSION)
    }

    override fun getVideos(collectionId: String): List<Video> {
        val currentLanguage = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
        // Only videos in the current language come back, sorted in ascending order.
        return ModelUtil.videoModel.getAllByCollection(collectionId, currentLanguage, Sort.ASCENDING)
    }

    override fun getAnime(seriesId: String): Anime {
        // Throws NullPointerException if no stored anime has this seriesId, so callers must pass
        // an id that has already been saved.
        return ModelUtil.animeModel.findOne("seriesId", seriesId)!!
    }

    override fun saveAnime(anime: Anime) {
        ModelUtil.animeModel.save(anime)
    }

}
