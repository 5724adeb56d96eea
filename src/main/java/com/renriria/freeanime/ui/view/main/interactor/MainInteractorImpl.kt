package com.renriria.freeanime.ui.view.main.interactor

import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.entity.realm.CrossPromotion
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.entity.retrofit.ResponseCategory
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.Observable

class MainInteractorImpl : MainInteractor {

    override fun getCategories(): Observable<BaseResponse<ResponseCategory>> =
            RequestAPI.API!!.getCategories(AppConfig.MEDIA_TYPE, config(AppConstant.CONFIG_SESSION_ID, ""),
                    config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE), AppConfig.VERSION)

    override fun saveCategories(categories: List<Category>) = ModelUtil.categoryModel.saveAll(categories)

    override fun getPromotionDetail(): Observable<CrossPromotion> = RequestAPI.API!!.getPromotionDetail()

    companion object {

        /**
         * Value of a stored config row, or [default] when the row or its value is missing.
         */
        fun config(key: String, default: String): String =
                ModelUtil.configModel.findOne("key", key)?.value ?: default

        /**
         * Stores the anime of a list_series reply under [tag] without its "tag:" prefix, the key
         * that AnimeModel.getAllByCategory reads; an error reply stores nothing.
         */
        fun saveAnimes(tag: String, response: BaseResponse<MutableList<Anime>>) {
            if (response.error == true) return
            val category = tag.replace("tag:", "")
            response.data?.forEach {
                it.category = category
                ModelUtil.animeModel.save(it)
            }
        }
    }
}
