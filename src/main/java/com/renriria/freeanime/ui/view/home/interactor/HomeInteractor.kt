/*
 * Supplies the home screen with the current language setting as a string.
 */
package com.renriria.freeanime.ui.view.home.interactor

import com.renriria.freeanime.ui.base.BaseInteractor

interface HomeInteractor : BaseInteractor {
    fun getCurrentLanguage(): String
}
