package com.renriria.freeanime.util

import android.app.Fragment

import com.renriria.freeanime.R
import com.renriria.freeanime.ui.base.BaseActivity

object ActivityUtil {

    /**
     * Adds fragment over the current tab on the back stack, so popBackStack returns to the tab.
     */
    fun addFragment(activity: BaseActivity, fragment: Fragment) {
        activity.fragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit()
    }
}
