package com.renriria.freeanime.ui.view.featured.interactor

import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.ui.base.BaseInteractor

interface FeaturedInteractor : BaseInteractor {

    /**
     * The rows of the featured screen: "popular" first, then the stored genre categories.
     */
    fun getListCategory(): List<Category>
}
