/*
 * Implements the search interactor by calling the shared RequestAPI client's searchSeries. It
 * passes fixed AppConfig settings, the caller's keyword and offset, and the session id and current
 * language read from the config store.
 */
package com.renriria.freeanime.ui.view.search.interactor

import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.Observable

class SearchInteractorImpl : SearchInteractor {
    override fun getAnime(keyword: String, offset: Int): Observable<BaseResponse<MutableList<Anime>>> {
        // The config lookups are evaluated when getAnime is called, on the caller's thread, before
        // any subscribeOn applies. Every !! throws NullPointerException if API is unset or an
        // entry or its value is missing.
        return RequestAPI.API!!.searchSeries(
            fields = AppConfig.FIELDS_ANIME,
            q = keyword,
            limit = AppConfig.LIMIT_ANIME_CATEGORY,
            classes = AppConfig.CLASSES,
            offset = offset,
            mediaType = AppConfig.MEDIA_TYPE,
            sessionId = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID)!!.value!!,
            locale = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!,
            version = AppConfig.VERSION
        )
    }
}
