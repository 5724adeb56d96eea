/*
 * Loads anime pages for the view. Each getMoreAnime call either hands over bundled default data or
 * fetches a page at the current offset. The fetch runs on an IO thread and its result is handled
 * on the main thread. Success appends items and advances the offset, and a bad_session error logs
 * in again and repeats the call. attach must run before init or getMoreAnime.
 */
package com.renriria.freeanime.ui.view.anime.presenter

import com.renriria.freeanime.R
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.another.DefaultData
import com.renriria.freeanime.ui.view.anime.interactor.AnimeInteractor
import com.renriria.freeanime.ui.view.anime.view.AnimeView
import com.renriria.freeanime.util.LoginUtil
import com.renriria.freeanime.util.ModelUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AnimePresenterImpl: AnimePresenter{

    /**
     * Count of server items received so far; it is sent as the next page's start and never reset.
     */
    var offset = 0
    override lateinit var view: AnimeView
    override lateinit var interactor: AnimeInteractor

    override fun attach(view: AnimeView, interactor: AnimeInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        view.initView()
        getMoreAnime(true)
    }

    override fun detach() {

    }

    override fun getMoreAnime(isFirst: Boolean) {
        // Each config entry must exist and parse, or this throws before any request.
        val count = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT)?.value!!.toInt()
        val rate = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SIRI_BOT)?.value!!.toInt()

        val isUsingDefaultData = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_IS_USING_DEFAULT_DATA)?.value!!.toBoolean()

        // With count 3 and rate 5 the stored list is shown and no request goes out; with count 6
        // the server is queried. The offset stays unchanged on this path.
        if(isUsingDefaultData && count <= rate){
            view.addAnime(DefaultData.stored().data)

            return
        }

        if(isFirst)
            view.getMainView().showLoading(true, view.getMainView().getString(R.string.LOADING))

        interactor.getAnime(view.getCategoryTag(), offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (!response.error!!) {
                    view.addAnime(response.data!!)
                    // Counts server items only, not the ads the view inserts: offset 0 plus a page
                    // of 20 gives 20.
                    offset += response.data!!.size

                    if(isFirst) {
                        view.getMainView().showLoading(false)
                    }
                }
                else{
                    // After login the same call repeats with the same isFirst flag and offset.
                    if (response.code == "bad_session") {
                        LoginUtil.getAuthenticationWithLogin(
                            view.getMainView().deviceId,
                            view.getMainView().loadingLayout,
                            object: OnFinishCallback{
                                override fun onSuccess() {
                                    getMoreAnime(isFirst)
                                }

                                override fun onFail() {
                                    // First-load errors go to onError, and later ones go to
                                    // setError on the list.
                                    if(isFirst)
                                        view.onError()
                                    else
                                        view.setError()
                                }
                            }
                        )
                    }
                    else {
                        view.getMainView().showLoading(false)
                        if(isFirst)
                            view.onError()
                        else
                            view.setError()
                    }
                }
            })
            { _ ->
                try {
                    // Stream errors are reported the same way, and any exception thrown while
                    // reporting is swallowed.
                    view.getMainView().showLoading(false)
                    if(isFirst)
                        view.onError()
                    else
                        view.setError()
                }
                catch (ignored: Exception){}
            }
    }
}
