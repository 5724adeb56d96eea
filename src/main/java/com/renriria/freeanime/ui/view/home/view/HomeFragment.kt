/*
 * Shows the home tab. Once the activity exists, the presenter is attached to this view with a new
 * home interactor and then initialised. initView wires the header clicks, adds the featured rows
 * as a child fragment, fills the category list from the store and opens the featured pane. showTab
 * only toggles visibility between the two panes, so both keep their content, and it swaps the
 * accent colour between the two tab labels. The language label is handed to the presenter last.
 */
package com.renriria.freeanime.ui.view.home.view

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renriria.freeanime.R
import com.renriria.freeanime.ui.adapter.CategoryRecyclerViewAdapter
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.base.BaseFragment
import com.renriria.freeanime.ui.view.featured.view.FeaturedFragment
import com.renriria.freeanime.ui.view.home.interactor.HomeInteractorImpl
import com.renriria.freeanime.ui.view.home.presenter.HomePresenter
import com.renriria.freeanime.ui.view.home.presenter.HomePresenterImpl
import com.renriria.freeanime.util.ModelUtil

/**
 * Home tab: a header (two tabs, language code, search) over the featured rows or the category list.
 */
class HomeFragment : BaseFragment(), HomeView {

    private val presenter: HomePresenter = HomePresenterImpl()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater!!.inflate(R.layout.fragment_home, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Attach comes first so the presenter holds this view and interactor before init runs.
        presenter.attach(this, HomeInteractorImpl())
        presenter.init()
    }

    override fun initView() {
        val v = view
        v.findViewById<View>(R.id.search).setOnClickListener { goSearchEvent() }
        v.findViewById<View>(R.id.tabFeatured).setOnClickListener { showTab(true) }
        v.findViewById<View>(R.id.tabCategories).setOnClickListener { showTab(false) }

        // The child fragment manager restores its fragments after a recreate; adding only into an
        // empty container avoids a second FeaturedFragment.
        if (childFragmentManager.findFragmentById(R.id.featuredContainer) == null)
            childFragmentManager.beginTransaction().add(R.id.featuredContainer, FeaturedFragment()).commit()

        val categories = v.findViewById<RecyclerView>(R.id.categories)
        categories.layoutManager = LinearLayoutManager(activity)
        // Reads the store once, without the "popular" row that the featured rows put first.
        categories.adapter = CategoryRecyclerViewAdapter(activity as BaseActivity, ModelUtil.categoryModel.findAll())
        // Every build opens on the featured pane, also after a recreate.
        showTab(true)

        // Last: it re-inits MainActivity when the language changed since attach.
        presenter.setCurrentLanguage(v.findViewById<TextView>(R.id.currentLanguage))
    }

    private fun showTab(featured: Boolean) {
        // When the view is gone this is a no-op.
        val v = view ?: return
        v.findViewById<View>(R.id.featuredContainer).visibility = if (featured) View.VISIBLE else View.GONE
        v.findViewById<View>(R.id.categories).visibility = if (featured) View.GONE else View.VISIBLE
        v.findViewById<TextView>(R.id.tabFeatured).setTextColor(ContextCompat.getColor(activity, if (featured) R.color.colorAccent else R.color.textSecondary))
        v.findViewById<TextView>(R.id.tabCategories).setTextColor(ContextCompat.getColor(activity, if (featured) R.color.textSecondary else R.color.colorAccent))
    }
}
