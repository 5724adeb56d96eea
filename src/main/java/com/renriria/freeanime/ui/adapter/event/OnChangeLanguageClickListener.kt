package com.renriria.freeanime.ui.adapter.event

import com.renriria.freeanime.entity.realm.Language

/**
 * Called after the chosen language has been stored as the current one.
 */
interface OnChangeLanguageClickListener {
    fun onChangeLanguageClickListener(language: Language)
}
