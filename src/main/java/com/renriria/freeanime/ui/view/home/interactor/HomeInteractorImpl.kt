/*
 * Reads the current language from the stored config entry, and throws if the entry or its value is
 * missing.
 */
package com.renriria.freeanime.ui.view.home.interactor

import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.util.ModelUtil

class HomeInteractorImpl: HomeInteractor {

    override fun getCurrentLanguage(): String
            = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
}
