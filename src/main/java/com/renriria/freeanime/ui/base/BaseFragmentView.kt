/*
 * What every fragment must answer: setting up its views, showing an error.
 */
package com.renriria.freeanime.ui.base

interface BaseFragmentView {
    fun initView()

    fun onError()
}
