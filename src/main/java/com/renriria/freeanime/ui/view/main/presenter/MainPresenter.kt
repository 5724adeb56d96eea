/*
 * Declares the main screen's presenter contract, bound to MainView and MainInteractor, for
 * checking remote config, loading promotion detail and checking for a language change.
 */
package com.renriria.freeanime.ui.view.main.presenter

import com.renriria.freeanime.ui.base.BasePresenter
import com.renriria.freeanime.ui.view.main.interactor.MainInteractor
import com.renriria.freeanime.ui.view.main.view.MainView

/**
 * Interface contains method that have to implement
 */
interface MainPresenter : BasePresenter<MainView, MainInteractor> {

    fun checkRemoteConfig()

    fun getPromotionDetail()

    fun checkChangeLanguage()

}
