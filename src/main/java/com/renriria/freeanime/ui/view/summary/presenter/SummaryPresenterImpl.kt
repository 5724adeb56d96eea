/*
 * Drives the summary screen. init reads the stored anime and shows it, then loads the collections
 * from the API. It picks the season of the last watched episode, or else the first, and loads that
 * season's videos. Replies are stored first and the list is filled from the store in the chosen
 * order, so reordering needs no request. A bad_session code logs in again and repeats the same
 * request; other errors hide loading and show the error. The shared state is the chosen
 * collection, the sort order, the shown videos and whether the list exists yet.
 */
package com.renriria.freeanime.ui.view.summary.presenter

import android.widget.ImageView

import com.renriria.freeanime.R
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.ui.view.summary.interactor.SummaryInteractor
import com.renriria.freeanime.ui.view.summary.view.SummaryView
import com.renriria.freeanime.util.LoginUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Sort

class SummaryPresenterImpl : SummaryPresenter {
    override lateinit var view: SummaryView
    override lateinit var interactor: SummaryInteractor

    override var seriesId = ""
    override var collectionId = ""

    private var anime: Anime? = null
    /** Videos of the current collection as shown. */
    private var videos: List<Video> = listOf()
    private var sort = Sort.ASCENDING
    /**
     * False until the first showVideos builds the list; later calls only reload it.
     */
    private var isListShown = false

    override val videoId: String
        get() {
            val current = anime?.currentVideo
            // E.g. current video b in the list a, b, c returns b. A current video outside the list
            // gives a when ascending, and also a when descending, as the last entry of the
            // reversed list c, b, a. An empty list throws.
            if (current != null && videos.any { it.mediaId == current }) return current
            // The first episode, whichever way the list is ordered.
            return (if (sort == Sort.ASCENDING) videos.firstOrNull() else videos.lastOrNull())?.mediaId
                    ?: throw KotlinNullPointerException()
        }

    override fun attach(view: SummaryView, interactor: SummaryInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun attach(view: SummaryView, interactor: SummaryInteractor, seriesId: String) {
        attach(view, interactor)
        this.seriesId = seriesId
    }

    override fun init() {
        view.showLoading(true)
        val anime = interactor.getAnime(seriesId)
        this.anime = anime
        // With no stored anime the error dialog shows and loadCollections never runs; a null code
        // never calls the empty retry.
        if (anime == null) {
            fail(null) {}
            return
        }
        view.initView(anime)
        loadCollections()
    }

    override fun detach() {
    }

    override fun onResume() {
        // Keeps the last known anime if the store no longer returns it.
        anime = interactor.getAnime(seriesId) ?: anime
    }

    private fun loadCollections() {
        view.showLoading(true)
        interactor.getCollections(seriesId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.error == true) {
                        fail(response.code) { loadCollections() }
                    } else {
                        val collections = response.data ?: listOf()
                        interactor.saveCollections(collections)
                        // With no seasons an empty list is shown, and collectionId keeps its old
                        // value (empty on the first load).
                        if (collections.isEmpty()) {
                            showVideos(listOf())
                            view.showLoading(false)
                        } else {
                            // The season of the episode last watched, else the first.
                            val watched = anime?.currentVideo?.let { interactor.getVideo(it)?.collectionId }
                            // E.g. seasons c1, c2 with the last watched video stored under c2
                            // picks c2. No current video, or one the store lacks or holds under
                            // another season, picks c1. A chosen season without an id leaves
                            // collectionId as "".
                            collectionId = (collections.firstOrNull { watched != null && it.collectionId == watched } ?: collections[0]).collectionId ?: ""
                            view.initSpinnerCollection(collectionId, collections)
                            loadVideos(collectionId)
                        }
                    }
                }, { fail(null) {} })
    }

    private fun loadVideos(collectionId: String) {
        view.showLoading(true)
        interactor.getVideos(collectionId, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.error == true) {
                        // After a new login this retries the same season, even if another season
                        // was chosen since.
                        fail(response.code) { loadVideos(collectionId) }
                    } else {
                        // Stored before the check below, so a stale season's reply still saves its
                        // videos.
                        interactor.saveVideos(collectionId, response.data ?: listOf())
                        // A reply for a season no longer chosen only fills the store.
                        if (collectionId == this.collectionId)
                            // Shown from the store, not the reply, so the list follows the current
                            // sort and language.
                            showVideos(interactor.getStoredVideos(collectionId, sort))
                        view.showLoading(false)
                    }
                }, { fail(null) {} })
    }

    private fun showVideos(videos: List<Video>) {
        this.videos = videos
        if (isListShown) {
            view.reloadListVideo(videos)
        } else {
            view.initListVideo(seriesId, videos)
            isListShown = true
        }
    }

    /**
     * bad_session: logs in, then [retry]; anything else shows the error dialog.
     */
    private fun fail(code: String?, retry: () -> Unit) {
        if (code == "bad_session") {
            LoginUtil.getAuthenticationWithLogin(view.deviceId, view.loadingLayout, object : OnFinishCallback {
                override fun onSuccess() = retry()
                override fun onFail() {
                    view.showLoading(false)
                    view.onError()
                }
            })
        } else {
            view.showLoading(false)
            view.onError()
        }
    }

    override fun changeCollection(collectionId: String) {
        if (collectionId.isEmpty()) {
            // Nothing known yet (reloadEvent after a failure): start from the seasons again.
            loadCollections()
        } else {
            // Set before the request so that loadVideos ignores replies for the previous season.
            this.collectionId = collectionId
            loadVideos(collectionId)
        }
    }

    override fun changeOrderVideo(view: ImageView) {
        sort = if (sort == Sort.ASCENDING) Sort.DESCENDING else Sort.ASCENDING
        view.setImageResource(if (sort == Sort.ASCENDING) R.drawable.ic_sort_asc else R.drawable.ic_sort_desc)
        // Before any season is known there is nothing stored to reorder; only the icon and the
        // order used by the next load change.
        if (collectionId.isNotEmpty())
            showVideos(interactor.getStoredVideos(collectionId, sort))
    }

    override fun bookmark(isBookmark: Boolean) {
        interactor.bookmark(seriesId, isBookmark)
        // Keeps the cached anime in step so later reads here see the new flag without re-reading
        // the store.
        anime?.isBookmark = isBookmark
    }
}
