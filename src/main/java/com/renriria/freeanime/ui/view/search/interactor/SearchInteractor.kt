/*
 * Declares the search data source: getAnime returns an RxJava Observable of a BaseResponse
 * wrapping a mutable Anime list for a keyword and paging offset.
 */
package com.renriria.freeanime.ui.view.search.interactor

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.ui.base.BaseInteractor

import io.reactivex.Observable

interface SearchInteractor : BaseInteractor {
    fun getAnime(keyword: String, offset: Int) : Observable<BaseResponse<MutableList<Anime>>>
}
