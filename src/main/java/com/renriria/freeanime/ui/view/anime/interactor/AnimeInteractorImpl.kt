/*
 * Fetches one page of series for a tag through RequestAPI.API, which must be set before the first
 * call or the !! throws. Each page asks for AppConfig.LIMIT_ANIME_CATEGORY (20) items with the
 * fields in FIELDS_ANIME. It uses the stored current language, or DEFAULT_LANGUAGE when none is
 * stored.
 */
package com.renriria.freeanime.ui.view.anime.interactor

import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl.Companion.config

import io.reactivex.Observable

class AnimeInteractorImpl : AnimeInteractor {

    // A missing session goes out empty, so the server answers bad_session and the presenter logs in.
    override fun getAnime(tag: String, offset: Int): Observable<BaseResponse<MutableList<Anime>>> =
            RequestAPI.API!!.getSeries(AppConfig.FIELDS_ANIME, tag, AppConfig.LIMIT_ANIME_CATEGORY, offset,
                    AppConfig.MEDIA_TYPE, config(AppConstant.CONFIG_SESSION_ID, ""),
                    config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE), AppConfig.VERSION)
}
