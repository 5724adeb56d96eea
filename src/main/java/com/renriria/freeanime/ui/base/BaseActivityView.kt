package com.renriria.freeanime.ui.base

import android.app.Activity
import android.view.View

interface BaseActivityView {
    fun initView()

    /**
     * Shows the error dialog whose retry reloads the screen.
     */
    fun onError()

    val activity: Activity

    val deviceId: String

    val loadingLayout: View
}
