package com.renriria.freeanime.ui.view.main.interactor

import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.entity.realm.CrossPromotion
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.entity.retrofit.ResponseCategory
import com.renriria.freeanime.ui.base.BaseInteractor

import io.reactivex.Observable

interface MainInteractor : BaseInteractor {

    /**
     * The genre categories of the API in the current language; needs a stored session.
     */
    fun getCategories(): Observable<BaseResponse<ResponseCategory>>

    fun saveCategories(categories: List<Category>)

    fun getPromotionDetail(): Observable<CrossPromotion>
}
