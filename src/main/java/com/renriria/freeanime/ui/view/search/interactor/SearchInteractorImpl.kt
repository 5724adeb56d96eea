package com.renriria.freeanime.ui.view.search.interactor

import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.Observable

class SearchInteractorImpl : SearchInteractor {
    override fun getAnime(keyword: String, offset: Int): Observable<BaseResponse<MutableList<Anime>>> {
        // Session id and current language come from stored Config rows on every call. If either
        // row or its value is missing, the !! throws before any request is built.
        return RequestAPI.getAPI()!!.searchSeries(
            fields = AppConfig.FIELDS_ANIME,
            search = keyword,
            gresultLimit = AppConfig.LIMIT_ANIME_CATEGORY,
            stypes = AppConfig.CLASSES,
            gresultOffset = offset,
            mediaid = AppConfig.MEDIA_TYPE,
            sessionId = (ModelUtil.getConfigModel().findOne("key", AppConstant.CONFIG_SESSION_ID)!! as Config).value!!,
            currentLanguage = (ModelUtil.getConfigModel().findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!! as Config).value!!,
            version = AppConfig.VERSION
        )
    }
}
