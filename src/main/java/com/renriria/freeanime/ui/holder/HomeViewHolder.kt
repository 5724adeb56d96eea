/*
 * Binds one category section of the home screen: its label, a "see all" link that opens
 * AnimeFragment, and a list of the category's anime read from the local anime model. When the
 * model holds none, clicking reload fetches the anime through MainPresenterImpl, stores them with
 * MainInteractorImpl.saveAnimes, and then builds the list from the model. toggleView switches
 * between the alert and the list, and toggleAlert between the reload control and the loading
 * indicator.
 */
package com.renriria.freeanime.ui.holder

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.ui.adapter.CategoryAnimeRecyclerViewAdapter
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.view.anime.view.AnimeFragment
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl
import com.renriria.freeanime.ui.view.main.presenter.MainPresenterImpl
import com.renriria.freeanime.util.ActivityUtil
import com.renriria.freeanime.util.ModelUtil
import com.wang.avi.AVLoadingIndicatorView
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HomeViewHolder(private val activity: BaseActivity, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindViewHolder(v: View, category: Category) {
        val label = v.findViewById<TextView>(R.id.categoryName)
        label.text = category.label

        val seeAll = v.findViewById<TextView>(R.id.seeAll)
        seeAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val bundle = Bundle()
                bundle.putSerializable("category", category)

                val animeFragment = AnimeFragment()
                animeFragment.arguments = bundle

                ActivityUtil.addFragment(activity, animeFragment)
            }
        })

        // Every "tag:" is removed, so "tag:action" becomes "action". This stripped form is the
        // lookup key, while saveAnimes below receives the raw category.tag. The !! throws if the
        // category has no tag.
        val tag = category.tag!!
            .replace("tag:", "")

        // When nothing is stored for the category, the alert with the reload control replaces the
        // list. Anime are fetched only when that control is clicked. A recycled row may still show
        // the alert, so the list is shown again.
        if (ModelUtil.animeModel.getAllByCategory(tag, true).isNotEmpty()) {
            toggleView(v, false)
            initListAnime(v, activity, tag)
        } else {
            toggleView(v, true)
            toggleAlert(v, true)

            val reloadAnime = v.findViewById<TextView>(R.id.reloadAnime)
            reloadAnime.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Hides the reload control and shows the loading indicator while the request
                    // runs.
                    toggleAlert(v, false)

                    // The request runs on Schedulers.io(), and results arrive on the main thread,
                    // so the callbacks can touch views.
                    MainPresenterImpl
                        .getAnime(category)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<BaseResponse<MutableList<Anime>>> {
                            override fun accept(response: BaseResponse<MutableList<Anime>>) {
                                toggleView(v, false)

                                // Saving comes before initListAnime, which reads the anime back
                                // from the model rather than from the response.
                                MainInteractorImpl.saveAnimes(category.tag!!, response)
                                initListAnime(v, activity, tag)
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                // On failure the reload control returns. The alert stays visible
                                // because toggleView is not called here.
                                toggleAlert(v,true)
                            }
                        }, object : Action {
                            override fun run() {

                            }
                        })
                }
            })
        }
    }

    /**
     * Each call sets a horizontal LinearLayoutManager and a new adapter built from a fresh model
     * query, so the list shows what the model holds at that moment.
     */
    private fun initListAnime(v: View, context: Context, tag: String) {
        v.findViewById<RecyclerView>(R.id.animeList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        v.findViewById<RecyclerView>(R.id.animeList).adapter =
            CategoryAnimeRecyclerViewAdapter(
                activity,
                ModelUtil.animeModel.getAllByCategory(tag, true)
            )
    }

    /**
     * When isReload is true, the reload control shows and the loading indicator hides; false does
     * the reverse. Exceptions, such as one caused by a missing view, are printed and ignored.
     */
    private fun toggleAlert(v: View, isReload: Boolean) {
        try {
            v.findViewById<TextView>(R.id.reloadAnime).visibility = if (isReload) View.VISIBLE else View.GONE
            v.findViewById<AVLoadingIndicatorView>(R.id.loadingAnime).visibility = if (!isReload) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When isAlert is true, the alert layout shows and the anime list hides; false does the
     * reverse.
     */
    private fun toggleView(v: View, isAlert: Boolean) {
        v.findViewById<RelativeLayout>(R.id.alert).visibility = if (isAlert) View.VISIBLE else View.GONE
        v.findViewById<RecyclerView>(R.id.animeList).visibility = if (!isAlert) View.VISIBLE else View.GONE
    }
}
