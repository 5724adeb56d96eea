package com.renriria.freeanime.ui.base

/**
 * attach binds the view and interactor before init; detach releases them.
 */
interface BasePresenter<V, I> {
    var view: V
    var interactor: I

    fun attach(view: V, interactor: I)

    fun init()

    fun detach()
}
