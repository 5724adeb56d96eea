/*
 * Builds the featured rows: a fixed "popular" category first, then whatever the category store's
 * findAll returns.
 */
package com.renriria.freeanime.ui.view.featured.interactor

import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.util.ModelUtil

class FeaturedInteractorImpl : FeaturedInteractor {

    override fun getListCategory(): List<Category> =
            listOf(Category("popular", "Popular")) + ModelUtil.categoryModel.findAll()
}
