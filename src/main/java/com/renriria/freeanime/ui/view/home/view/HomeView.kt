package com.renriria.freeanime.ui.view.home.view

import com.renriria.freeanime.ui.base.BaseActivityView
import com.renriria.freeanime.ui.base.BaseFragmentView

interface HomeView : BaseFragmentView {

    /**
     * The hosting MainActivity (set by MainActivity.changeFragment); satisfied by BaseFragment.
     */
    fun getParentView(): BaseActivityView?
}
