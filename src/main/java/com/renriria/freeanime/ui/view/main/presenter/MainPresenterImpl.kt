/*
 * Runs the main screen's start-up. attach records the language of that moment, and init runs
 * checkRemoteConfig. That call seeds missing config rows, then either builds the view at once for
 * default data or shows loading, logs in and stores the genre categories before building it. It
 * may also offer the remove-ads purchase, passes the rate dialog to RateThisApp and fetches the
 * cross promotion in the background. Failures hide loading and show the view's error.
 * checkChangeLanguage later re-inits the view when the stored language differs from the recorded
 * one.
 */
package com.renriria.freeanime.ui.view.main.presenter

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

import com.kobakei.ratethisapp.RateThisApp
import com.renriria.freeanime.R
import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.entity.realm.CrossPromotion
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.view.main.interactor.MainInteractor
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl.Companion.config
import com.renriria.freeanime.ui.view.main.view.MainView
import com.renriria.freeanime.util.LoginUtil
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainPresenterImpl : MainPresenter {
    /**
     * Both are lateinit, so any call that reaches view or interactor before attach throws.
     */
    override lateinit var view: MainView
    override lateinit var interactor: MainInteractor

    /**
     * Language seen at attach, the baseline of checkChangeLanguage.
     */
    private var language = ""

    override fun attach(view: MainView, interactor: MainInteractor) {
        this.view = view
        this.interactor = interactor
        language = config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE)
    }

    override fun init() {
        checkRemoteConfig()
    }

    override fun detach() {
    }

    override fun checkRemoteConfig() {
        // Rows the other screens read with !!; stored once, later values are kept.
        saveIfAbsent(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE)
        saveIfAbsent(AppConstant.CONFIG_COUNT_CHAPTERS, "0")
        saveIfAbsent(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL, AppConfig.DEFAULT_INTERSTITIAL_ADS + ",0")
        saveIfAbsent(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2, AppConfig.DEFAULT_INTERSTITIAL_2_ADS + ",0")
        saveIfAbsent(AppConstant.CONFIG_CURRENT_ADS_VIDEO, AppConfig.DEFAULT_VIDEO_ADS + ",0")

        // Same test as MainActivity.changeFragment: default data needs no session nor categories.
        val isDefaultData = config(AppConstant.CONFIG_IS_USING_DEFAULT_DATA, "false").toBoolean() &&
                (config(AppConstant.CONFIG_COUNT_SIRI_BOT, "0").toIntOrNull() ?: 0) <= (config(AppConstant.CONFIG_SIRI_BOT, "0").toIntOrNull() ?: 0)
        // E.g. flag "true", count 2, limit 3: 2 <= 3, so the view is built at once without a
        // login, while a count of 4 takes the login path. A missing or non-numeric count or limit
        // reads as 0.
        if (isDefaultData) {
            view.initView()
        } else {
            view.showLoading(true, view.getString(R.string.LOADING))
            LoginUtil.getAuthenticationWithLogin(view.deviceId, view.loadingLayout, object : OnFinishCallback {
                override fun onSuccess() = loadCategories()
                override fun onFail() = fail()
            })
        }

        // The offer needs the accept flag to be exactly "true" and no remove-ads row yet; a
        // missing flag never matches.
        if (config(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "") == "true" &&
                ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null)
            AdsHelper.showBuyRemoveAds(view.activity, (view.activity as BaseActivity).getBillingClient())

        // RateThisApp records this launch in onCreate and decides for itself whether the dialog is
        // due.
        RateThisApp.onCreate(view.activity)
        RateThisApp.showRateDialogIfNeeded(view.activity)

        getPromotionDetail()
    }

    private fun loadCategories() {
        // Requests on the IO scheduler and handles the reply on the main thread, where the view
        // may be touched.
        interactor.getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.error == true) {
                        fail()
                    } else {
                        interactor.saveCategories(it.data?.genre ?: listOf())
                        view.showLoading(false)
                        view.initView()
                    }
                }, { fail() })
    }

    private fun fail() {
        view.showLoading(false)
        view.onError()
    }

    private fun saveIfAbsent(key: String, value: String) {
        // Existing rows are never overwritten, so a stored language or counter survives each
        // start.
        if (ModelUtil.configModel.findOne("key", key) == null)
            ModelUtil.configModel.save(Config(key, value))
    }

    /**
     * Shows the cross promotion once (a CONFIG_DISPLAY_PROMOTION row marks it shown); any failure
     * is quiet.
     */
    override fun getPromotionDetail() {
        interactor.getPromotionDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showPromotion(it) }, { })
    }

    private fun showPromotion(promotion: CrossPromotion) {
        val activity = view.activity
        // Nothing is shown when the promotion is switched off, the activity is finishing, or the
        // shown marker already exists.
        if (!promotion.display || activity.isFinishing ||
                ModelUtil.configModel.findOne("key", AppConstant.CONFIG_DISPLAY_PROMOTION) != null) return
        val builder = AlertDialog.Builder(activity)
                .setTitle(promotion.title)
                .setMessage(promotion.message)
                .setNegativeButton(R.string.promotion_close, null)
        val link = promotion.link
        if (!link.isNullOrEmpty())
            builder.setPositiveButton(R.string.promotion_open) { _, _ ->
                try {
                    // A link that no installed app can open throws here; it is only logged.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        builder.show()
        // The marker is saved when the dialog opens, so it counts as shown however it is closed.
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_DISPLAY_PROMOTION, "true"))
    }

    override fun checkChangeLanguage() {
        // E.g. language A seen at attach and B stored since by the settings tab: they differ and
        // the view is re-inited; A again does nothing.
        if (config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE) != language)
            view.init()
    }

    companion object {

        /**
         * The first page of a category's anime: filter "popular" as is, else "tag:<tag>".
         */
        fun getAnime(category: Category): Observable<BaseResponse<MutableList<Anime>>> {
            val tag = category.tag ?: ""
            // E.g. "action" becomes "tag:action", "tag:action" and "popular" stay as they are, and
            // a null tag becomes "tag:".
            val filter = if (tag == "popular" || tag.startsWith("tag:")) tag else "tag:$tag"
            // Session and language are read per call, so a new login or language applies to the
            // next fetch.
            return RequestAPI.API!!.getSeries(AppConfig.FIELDS_ANIME, filter, AppConfig.LIMIT_ANIME_HOME, 0,
                    AppConfig.MEDIA_TYPE, config(AppConstant.CONFIG_SESSION_ID, ""),
                    config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE), AppConfig.VERSION)
        }
    }
}
