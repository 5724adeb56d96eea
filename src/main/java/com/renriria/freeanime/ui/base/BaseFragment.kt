/*
 * Gives fragments a settable link to their host screen's view and a shortcut that opens
 * SearchActivity. onError passes errors to the host activity, which must be a BaseActivity or the
 * cast throws.
 */
package com.renriria.freeanime.ui.base

import android.app.Fragment
import android.content.Intent

import com.renriria.freeanime.ui.view.search.view.SearchActivity

open class BaseFragment : Fragment(), BaseFragmentView {

    private var mParentView: BaseActivityView? = null

    fun setParentView(view: BaseActivityView?) {
        mParentView = view
    }

    fun getParentView(): BaseActivityView? = mParentView

    fun goSearchEvent() {
        startActivity(Intent(activity, SearchActivity::class.java))
    }

    override fun initView() {}

    override fun onError() {
        (activity as BaseActivity).onError()
    }
}
