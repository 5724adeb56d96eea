/*
 * Declares what the main screen offers its presenter: setup, the support fragment manager, string
 * lookup by resource id, and showing or hiding the content and loading layouts, with an optional
 * loading message.
 */
package com.renriria.freeanime.ui.view.main.view

import android.support.v4.app.FragmentManager

import com.renriria.freeanime.ui.base.BaseActivityView

/**
 * Interface contains method that have to implement
 */
interface MainView : BaseActivityView {

    fun init()

    fun getSupportFragment(): FragmentManager

    fun getString(id: Int): String

    fun showView(isShow: Boolean)

    fun showLoading(isShow: Boolean)

    fun showLoading(isShow: Boolean, title: String)

}
