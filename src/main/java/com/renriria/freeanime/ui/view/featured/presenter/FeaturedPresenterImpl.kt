/*
 * Fetches the category list from the interactor and hands it to the view. attach must run before
 * init, because both fields are lateinit.
 */
package com.renriria.freeanime.ui.view.featured.presenter

import com.renriria.freeanime.ui.view.featured.interactor.FeaturedInteractor
import com.renriria.freeanime.ui.view.featured.view.FeaturedView

class FeaturedPresenterImpl: FeaturedPresenter {
    override lateinit var view: FeaturedView
    override lateinit var interactor: FeaturedInteractor

    override fun attach(view: FeaturedView, interactor: FeaturedInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        val categoryList = interactor.getListCategory()
        view.initCategoryList(categoryList)
    }

    /**
     * Nothing is released here; the fragment clears its own loads.
     */
    override fun detach() {

    }
}
