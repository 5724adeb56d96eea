/*
 * Declares the featured screen's presenter contract, tying the base presenter to its view and
 * interactor types.
 */
package com.renriria.freeanime.ui.view.featured.presenter

import com.renriria.freeanime.ui.base.BasePresenter
import com.renriria.freeanime.ui.view.featured.interactor.FeaturedInteractor
import com.renriria.freeanime.ui.view.featured.view.FeaturedView

interface FeaturedPresenter : BasePresenter<FeaturedView, FeaturedInteractor>
