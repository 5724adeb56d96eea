/*
 * Rebuilds the library tab on every resume. One read of all stored anime is split into the
 * bookmarked ones and the ones with a current video, and each group is shown in its own horizontal
 * row. A list with no entries hides its row and shows its empty placeholder instead.
 */
package com.renriria.freeanime.ui.view.library.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renriria.freeanime.R
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.ui.adapter.CategoryAnimeRecyclerViewAdapter
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.base.BaseFragment
import com.renriria.freeanime.util.ModelUtil

/**
 * Library tab: the bookmarked and the watched anime from the store; a row opens the summary.
 */
class LibraryFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater!!.inflate(R.layout.fragment_library, container, false)

    // Also runs on coming back from SummaryActivity / PlayActivity, so both lists stay current.
    override fun onResume() {
        super.onResume()
        initView()
    }

    override fun initView() {
        // One read serves both lists; an anime that is bookmarked and has a current video shows in
        // both.
        val animes = ModelUtil.animeModel.findAll()
        showList(R.id.bookmarkList, R.id.bookmarkEmpty, animes.filter { it.isBookmark })
        showList(R.id.historyList, R.id.historyEmpty, animes.filter { it.currentVideo != null })
    }

    private fun showList(listId: Int, emptyId: Int, animes: List<Anime>) {
        // Without a view there is nothing to fill, so it returns quietly.
        val v = view ?: return
        val list = v.findViewById<RecyclerView>(listId)
        // A new layout manager and adapter each time, so every resume rebuilds the row.
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = CategoryAnimeRecyclerViewAdapter(activity as BaseActivity, animes)
        list.visibility = if (animes.isEmpty()) View.GONE else View.VISIBLE
        v.findViewById<View>(emptyId).visibility = if (animes.isEmpty()) View.VISIBLE else View.GONE
    }
}
