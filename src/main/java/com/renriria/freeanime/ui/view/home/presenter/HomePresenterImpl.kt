/*
 * Keeps the home screen's language label in step with the config. attach stores the language seen
 * at that moment. setCurrentLanguage later shows the current language and, if it differs from the
 * stored one, re-inits the parent main screen.
 */
package com.renriria.freeanime.ui.view.home.presenter

import android.widget.TextView
import com.renriria.freeanime.ui.view.home.interactor.HomeInteractor
import com.renriria.freeanime.ui.view.home.view.HomeView
import com.renriria.freeanime.ui.view.main.view.MainView

class HomePresenterImpl: HomePresenter {
    override lateinit var view: HomeView
    override lateinit var interactor: HomeInteractor
    lateinit var language: String

    override fun attach(view: HomeView, interactor: HomeInteractor) {
        this.view = view
        this.interactor = interactor

        language = interactor.getCurrentLanguage()
    }

    override fun init() {
        view.initView()
    }

    override fun setCurrentLanguage(label: TextView) {
        // Shows the first two letters in upper case, for example "en-us" becomes "EN". A value
        // shorter than two characters throws.
        label.text = interactor.getCurrentLanguage().substring(0, 2).toUpperCase()

        // Reload the main screen when the language changed since attach
        if (interactor.getCurrentLanguage() != language) {
            (view.getParentView() as MainView).init()
        }
    }

    override fun detach() {

    }
}
