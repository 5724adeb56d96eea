/*
 * Home presenter contract, adding a method that writes the current language into a label.
 */
package com.renriria.freeanime.ui.view.home.presenter

import android.widget.TextView
import com.renriria.freeanime.ui.base.BasePresenter
import com.renriria.freeanime.ui.view.home.interactor.HomeInteractor
import com.renriria.freeanime.ui.view.home.view.HomeView

interface HomePresenter : BasePresenter<HomeView, HomeInteractor> {
    fun setCurrentLanguage(label: TextView)
}
