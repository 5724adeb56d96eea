/*
 * Lists the languages on the settings tab. initView requests them from the API with the current
 * language. On the main thread it stores and shows the reply's locales, or shows the stored ones
 * when the reply has an error flag, has no locales, or fails. The subscription is kept so it can
 * be disposed with the view; a row click only rebinds the list.
 */
package com.renriria.freeanime.ui.view.setting.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renriria.freeanime.R
import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Language
import com.renriria.freeanime.ui.adapter.LanguageRecyclerViewAdapter
import com.renriria.freeanime.ui.adapter.event.OnChangeLanguageClickListener
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.base.BaseFragment
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl.Companion.config
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Settings tab: the API's languages (the stored ones when the API fails); a row stores its
 * language (LanguageViewHolder), MainPresenter.checkChangeLanguage reloads the app on the next tab.
 */
class SettingFragment : BaseFragment(), OnChangeLanguageClickListener {

    /**
     * Held only to dispose it in onDestroyView, so a late reply does not reach a destroyed view.
     */
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater!!.inflate(R.layout.fragment_setting, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Languages load once per activity creation, not on each resume.
        initView()
    }

    override fun initView() {
        view.findViewById<RecyclerView>(R.id.languageList).layoutManager = LinearLayoutManager(activity)
        // The cast needs a BaseActivity host for its deviceId.
        request = RequestAPI.API!!.getLanguages(AppConfig.ACCESS_TOKEN, (activity as BaseActivity).deviceId,
                AppConfig.DEVICE_TYPE, config(AppConstant.CONFIG_CURRENT_LANGUAGE, AppConfig.DEFAULT_LANGUAGE), AppConfig.VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val languages = it.data?.locales
                    // Only a good reply with locales replaces the stored list; the fallback shows
                    // the last stored one.
                    if (it.error != true && languages != null) {
                        ModelUtil.languageModel.saveAll(languages)
                        showLanguages(languages)
                    } else {
                        showLanguages(ModelUtil.languageModel.findAll())
                    }
                }, { showLanguages(ModelUtil.languageModel.findAll()) })
    }

    private fun showLanguages(languages: List<Language>) {
        // A reply that lands after the view is gone is dropped here.
        val v = view ?: return
        v.findViewById<RecyclerView>(R.id.languageList).adapter = LanguageRecyclerViewAdapter(this, languages)
    }

    /**
     * Runs after LanguageViewHolder stored the new language: rebinding moves the check mark.
     */
    override fun onChangeLanguageClickListener(language: Language) {
        // Every step is null-safe, so a click after the view or adapter is gone does nothing.
        view?.findViewById<RecyclerView>(R.id.languageList)?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }
}
