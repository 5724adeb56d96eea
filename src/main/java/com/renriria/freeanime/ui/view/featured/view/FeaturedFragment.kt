/*
 * Shows the featured categories as a list and fills each row as its anime arrive. On activity
 * creation the fragment attaches a new presenter with a fresh interactor and calls init, which
 * calls back into initCategoryList with the categories. That method sets the adapter, then starts
 * one background load per category, stores each result and refreshes the matching row on the main
 * thread. All loads are held in one disposable group, which is cleared when the view is destroyed.
 */
package com.renriria.freeanime.ui.view.featured.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.ui.adapter.HomeRecyclerViewAdapter
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.base.BaseFragment
import com.renriria.freeanime.ui.view.featured.interactor.FeaturedInteractorImpl
import com.renriria.freeanime.ui.view.featured.presenter.FeaturedPresenter
import com.renriria.freeanime.ui.view.featured.presenter.FeaturedPresenterImpl
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl
import com.renriria.freeanime.ui.view.main.presenter.MainPresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_featured.view.*

class FeaturedFragment : BaseFragment(), FeaturedView {
    private var featuredPresenter: FeaturedPresenter = FeaturedPresenterImpl()
    // The category loads, disposed with the view whose rows they refresh.
    private val requests = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater!!.inflate(R.layout.fragment_featured, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Attach must come before init, because init reads the lateinit view and interactor set
        // here.
        featuredPresenter.attach(this, FeaturedInteractorImpl())
        featuredPresenter.init()
    }

    override fun initCategoryList(categories: List<Category>) {
        view.categoryList.layoutManager = LinearLayoutManager(activity)
        view.categoryList.adapter = HomeRecyclerViewAdapter(activity as BaseActivity, categories)

        // Load the anime of each category and refresh its row once it arrives
        categories.forEachIndexed { i, category ->
            requests.add(MainPresenterImpl
                    .getAnime(category)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The result is saved before the row is notified, and a null tag throws
                        // inside this callback.
                        MainInteractorImpl.saveAnimes(category.tag!!, it)
                        view.categoryList.adapter.notifyItemChanged(i)
                    }, {

                    }, {

                    }))
        }
    }

    override fun onDestroyView() {
        // clear disposes pending loads but leaves the group usable, so a recreated view can add
        // new ones to it.
        requests.clear()
        super.onDestroyView()
    }
}
