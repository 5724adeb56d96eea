/*
 * Declares what a playback screen must offer: player setup and teardown, a countdown, a
 * subscription popup slid up or down, and loading and ad toggles. Three event methods take a View,
 * the signature Android uses for onClick handlers.
 */
package com.renriria.freeanime.ui.view.play.view

import android.view.View

import com.android.billingclient.api.BillingClient
import com.renriria.freeanime.ui.base.BaseActivityView

interface PlayView : BaseActivityView {
    fun initPlayer(name: String, url: String)
    fun startCountdown()
    fun stopPlayer()
    fun slidePopupSubsUp()
    fun slidePopupSubsDown()
    fun setTypePopup()
    fun backEvent(view: View)
    fun viewAdsEvent(view: View)
    fun subEvent(view: View)
    fun showLoading(isShow: Boolean)
    fun setIsAfterShowAds()
    fun showAds(isShow: Boolean)
    fun getIap(): BillingClient
}
