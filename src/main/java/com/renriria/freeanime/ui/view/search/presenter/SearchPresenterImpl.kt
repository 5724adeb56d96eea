/*
 * Drives the search screen: searchEvent stores the keyword and asks getMoreAnimes for a first
 * page. That page is filtered locally from stored default data or fetched page by page through the
 * interactor. offset counts the items received so far and resets on a first page. request holds
 * the pending subscription and is disposed on a new first page and on detach. A bad_session reply
 * logs in again and restarts the search from the first page.
 */
package com.renriria.freeanime.ui.view.search.presenter

import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.another.DefaultData
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.view.search.interactor.SearchInteractor
import com.renriria.freeanime.ui.view.search.view.SearchView
import com.renriria.freeanime.util.LoginUtil
import com.renriria.freeanime.util.ModelUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchPresenterImpl : SearchPresenter {
    /**
     * lateinit: attach must run before init or any search, or reading view throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: SearchView
    override lateinit var interactor: SearchInteractor

    /**
     * Offset for the next API page, e.g. 35 after a first page of 20 items and a second of 15.
     */
    var offset = 0
    var keyword: String = ""
    /** The pending page request. A new search disposes it, so a late page of the old keyword is dropped. */
    private var request: Disposable? = null

    override fun attach(view: SearchView, interactor: SearchInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        view.initView()

        // The ad is shown whenever no remove-ads entry exists; the entry's value is never checked.
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
            AdsHelper.showInterstitialAdsT2(view.activity)
            view.setIsAfterShowAds()
        }
    }

    override fun detach() {
        request?.dispose()
    }

    override fun getMoreAnimes(isFirst: Boolean) {
        // A missing entry or value throws on !!, and non-numeric text makes toInt throw
        // NumberFormatException; toBoolean yields true only for "true" ignoring case.
        val countSiriBot = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT)!!.value!!.toInt()

        val siriBot = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SIRI_BOT)!!.value!!.toInt()

        val isUseDefaultData = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_IS_USING_DEFAULT_DATA)!!.value!!.toBoolean()

        // The local path is taken when default data is enabled and countSiriBot does not exceed
        // siriBot, e.g. 3 and 5; with 6 and 5 the API is used.
        if (isUseDefaultData && countSiriBot <= siriBot) {
            // Search the stored default data locally instead of calling the API. A malformed
            // value leaves the empty list, as on the home list.
            val defaultData = DefaultData.stored()
            // Case-insensitive substring match: an empty keyword keeps every item, and an item
            // with a null name throws.
            val newArray = defaultData.data.filter {
                return@filter it.name!!.toLowerCase().contains(keyword.toLowerCase())
            }.toMutableList()
            // This path always replaces the list, ignores isFirst and offset, and never toggles
            // loading.
            view.initList(newArray)
        } else {
            view.showLoading(isFirst)
            // A first page restarts at 0; a later page keeps the offset advanced by earlier
            // responses.
            offset = if(isFirst) 0 else offset
            // Only a first page disposes the pending request before the new one is stored.
            if (isFirst) request?.dispose()

            request = interactor.getAnime(keyword, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseResponse<MutableList<Anime>>> {
                    override fun accept(response: BaseResponse<MutableList<Anime>>?) {
                        // error and data are read with !!, so a null field throws inside this
                        // consumer.
                        if (!response!!.error!!) {
                            // Advanced by the received count, e.g. offset 20 plus 20 items makes
                            // the next request start at 40.
                            offset += response.data!!.size

                            if (isFirst)
                                view.initList(response.data!!)
                            else
                                view.addAnime(response.data!!)

                            view.showLoading(false)
                        } else {
                            // After a successful re-login the search restarts from the first page,
                            // so earlier pages are replaced.
                            if (response.code == "bad_session") {
                                LoginUtil.getAuthenticationWithLogin(view.deviceId, view.loadingLayout, object : OnFinishCallback {
                                    override fun onSuccess() {
                                        getMoreAnimes(true)
                                    }
                                    override fun onFail() {
                                        view.onError()
                                    }
                                })
                            } else {
                                view.onError()
                                view.showLoading(false)
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // Stream failures: a failed first page calls onError, while a failed later
                        // page calls setError instead.
                        if (isFirst)
                            view.onError()
                        else
                            view.setError()
                        view.showLoading(false)
                    }
                })
        }
    }

    override fun searchEvent(keyword: String) {
        // Kept in the field so later pages and retries after re-login use this keyword.
        this.keyword = keyword
        getMoreAnimes(true)
    }
}
