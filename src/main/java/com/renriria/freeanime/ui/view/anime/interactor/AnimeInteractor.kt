package com.renriria.freeanime.ui.view.anime.interactor

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.ui.base.BaseInteractor

import io.reactivex.Observable

interface AnimeInteractor : BaseInteractor {

    /**
     * One list_series page; [tag] is the filter as given ("popular" or "tag:<tag>"), [offset] counts items.
     */
    fun getAnime(tag: String, offset: Int): Observable<BaseResponse<MutableList<Anime>>>
}
