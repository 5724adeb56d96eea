package com.renriria.freeanime.ui.view.featured.interactor

import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.util.ModelUtil

class FeaturedInteractorImpl : FeaturedInteractor {

    override fun getListCategory(): List<Category> =
            listOf(Category("popular", popularLabel)) + ModelUtil.categoryModel.findAll()

    companion object {
        /**
         * Label of the popular row; HomeFragment sets it from R.string.popular (this class has no context).
         */
        var popularLabel = "Popular"
    }
}
