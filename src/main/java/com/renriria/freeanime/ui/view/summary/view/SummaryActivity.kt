/*
 * Shows one series' summary screen: title, star rating, genres, cover image, a collapsible
 * description, a season picker, the video list and bookmark buttons. The activity passes itself to
 * a SummaryPresenterImpl along with an interactor and the "seriesId" intent extra, then calls
 * init(). It implements SummaryView, whose methods fill and toggle the layout. Button handlers
 * send season changes, sorting and bookmarking back to the presenter. The season picker works by
 * list position: entry i is labelled "i+1" and maps to collections[i].
 */
package com.renriria.freeanime.ui.view.summary.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.renriria.freeanime.R
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Collection
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.ui.adapter.VideoRecyclerViewAdapter
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.view.play.view.PlayActivity
import com.renriria.freeanime.ui.view.search.view.SearchActivity
import com.renriria.freeanime.ui.view.summary.interactor.SummaryInteractorImpl
import com.renriria.freeanime.ui.view.summary.presenter.SummaryPresenter
import com.renriria.freeanime.ui.view.summary.presenter.SummaryPresenterImpl
import com.renriria.freeanime.util.DialogUtil
import com.squareup.picasso.Picasso

import kotlin.KotlinNullPointerException

import mehdi.sakout.fancybuttons.FancyButton

class SummaryActivity : BaseActivity(), SummaryView {

    /**
     * Created eagerly; it is attached to this activity in onCreate, so attach must run before init
     * or any event handler uses it.
     */
    private var presenter : SummaryPresenter = SummaryPresenterImpl()
    /**
     * Set only in initListVideo, so reloadListVideo throws UninitializedPropertyAccessException if
     * it runs before initListVideo.
     */
    private lateinit var adapter: VideoRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary)

        // The series id comes from the "seriesId" intent extra and may be null if the caller did
        // not set it.
        presenter.attach(this, SummaryInteractorImpl(), intent.getStringExtra("seriesId"))
        presenter.init()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun initView(anime: Anime) {
        findViewById<TextView>(R.id.animeTitleToolbar).text = anime.name
        findViewById<TextView>(R.id.animeTitle).text = anime.name
        findViewById<TextView>(R.id.animeStatus).text = anime.mediaCount.toString() + " " + getString(R.string.chapters)
        // Maps a 0–100 score onto five stars, so a rating of 80 gives 4.0 stars. A null rating
        // throws here.
        findViewById<SimpleRatingBar>(R.id.animeRate).rating = 5f * anime.rating!! / 100
        findViewById<TextView>(R.id.animeDescription).text = anime.description

        val genres = arrayListOf<String>()
        // Each genre value is capitalized and joined with commas, so "action" and "drama" become
        // "Action, Drama".
        anime.genres!!.forEach {
            genres.add(it.value!!.capitalize())
        }

        findViewById<TextView>(R.id.animeCategory).text = genres.joinToString(", ")

        // When the flag is set, no load is attempted and the visibility of the thumbnail and
        // default layout is left untouched.
        if (!AppConfig.IS_ONLY_SHOW_DEFAULT_IMAGE) {
            // A null portrait image throws at the !! before Picasso runs, and the catch only logs
            // it.
            try {
                Picasso.get()
                        .load(anime.portraitImage!!.thumbUrl)
                        .into(findViewById<ImageView>(R.id.animeThumb), object : com.squareup.picasso.Callback {
                            // On load, the thumbnail is shown in place of the default placeholder
                            // layout; a failed load does the reverse.
                            override fun onSuccess() {
                                findViewById<ImageView>(R.id.animeThumb).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.GONE
                            }

                            override fun onError(e: Exception?) {
                                findViewById<ImageView>(R.id.animeThumb).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Runs after layout, because lineCount is only known once the text has been measured.
        findViewById<TextView>(R.id.animeDescription).post {

            if (findViewById<TextView>(R.id.animeDescription).lineCount > 2) {

                // Captured before maxLines is cut to 2, so it holds the full line count that the
                // expand animation needs.
                val lineCount = findViewById<TextView>(R.id.animeDescription).lineCount

                findViewById<TextView>(R.id.readMore).visibility = View.VISIBLE
                findViewById<TextView>(R.id.animeDescription).maxLines = 2

                findViewById<TextView>(R.id.readMore).setOnClickListener {
                    // Animates maxLines over 200 ms: from 2 to the full count when collapsed,
                    // otherwise back to 2. With 6 lines, taps alternate between 6 and 2.
                    ObjectAnimator.ofInt(findViewById<TextView>(R.id.animeDescription), "maxLines", if (findViewById<TextView>(R.id.animeDescription).maxLines == 2) lineCount else 2).setDuration(200).start()
                }
            } else {
                findViewById<TextView>(R.id.readMore).visibility = View.GONE
            }
        }

        toggleBookmark(anime.isBookmark)
    }

    @SuppressLint("SetTextI18n")
    override fun initSpinnerCollection(currentCollection: String?, collections: List<Collection>) {

        //Variables for Dialog
        val dialogCollection = ArrayList<String>()

        var seasonNumber = 0
        collections.forEach {
            // Season numbers start at 1, so the first collection reads "SEASON 1".
            seasonNumber++
            dialogCollection.add(seasonLabel(seasonNumber))
            if (it.collectionId == currentCollection)
                // The button shows the same number as this collection's entry in the list.
                findViewById<FancyButton>(R.id.btnSelectCollection).text = seasonLabel(seasonNumber)
        }


        // A fresh action sheet is built on every tap, from labels computed once when this method
        // ran.
        findViewById<FancyButton>(R.id.btnSelectCollection).setOnClickListener {

            val dialog = ActionSheetDialog(this, dialogCollection.toTypedArray(), findViewById<ExpandableListView>(R.id.elv))
            dialog.cancelText(getString(R.string.action_cancel))

            dialog.isTitleShow(false).show()
            dialog.setOnOperItemClickL(object : OnOperItemClickL {
                override fun onOperItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                    // Position 0 is labelled season 1, matching the labels in the sheet.
                    findViewById<FancyButton>(R.id.btnSelectCollection).text = seasonLabel(position + 1)
                    dialog.dismiss()

                    // The labels were built in the same order as collections, so the tapped
                    // position picks the matching collection.
                    presenter.changeCollection(collections[position].collectionId!!)
                }
            })

            // Restores full-screen mode whenever the sheet closes, whether by a pick or a cancel.
            dialog.setOnDismissListener {
                setFullScreen()
            }
        }
    }

    /**
     * The season string resource is uppercased, then a space and the number are added.
     */
    private fun seasonLabel(number: Int) = getString(R.string.season).toUpperCase() + " " + number

    override fun initListVideo(seriesId: String, videos: List<Video>) {
        showVideo(videos.isNotEmpty())

        adapter = VideoRecyclerViewAdapter(this, seriesId, videos)

        // The list sits inside a NestedScrollView, so turning this off makes it scroll with the
        // page rather than on its own.
        findViewById<RecyclerView>(R.id.animeVideos).isNestedScrollingEnabled = false
        // Each call adds another divider decoration to the same RecyclerView.
        findViewById<RecyclerView>(R.id.animeVideos).addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        findViewById<RecyclerView>(R.id.animeVideos).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.animeVideos).adapter = adapter

    }

    /**
     * Reuses the adapter from initListVideo and swaps in the new list.
     */
    override fun reloadListVideo(videos: List<Video>) {
        showVideo(videos.isNotEmpty())

        adapter.setVideos(videos)
        adapter.notifyDataSetChanged()
    }

    /**
     * Any exception from the lookup is only logged.
     */
    override fun showLoading(isShow: Boolean) {
        try {
            findViewById<RelativeLayout>(R.id.loadingLayout).visibility = if(isShow) View.VISIBLE else View.GONE
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun showView(isShow: Boolean) {
        findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * Exactly one of the list and the "no result" text is visible.
     */
    override fun showVideo(isShow: Boolean) {
        findViewById<RecyclerView>(R.id.animeVideos).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.noResult).visibility = if (isShow) View.GONE else View.VISIBLE
    }


    override fun goSearchEvent(view: View) {
        val i = Intent(this, SearchActivity::class.java)
        // Starts SearchActivity in a new task.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }


    fun watchEvent(view: View){

        // A KotlinNullPointerException raised in this block shows an error dialog. Its retry
        // button closes the dialog and runs presenter.init() again.
        try {

            val i = Intent(this, PlayActivity::class.java)
            // The play screen gets the current video, collection and series ids from the
            // presenter.
            i.putExtra("mediaId", presenter.videoId)
            i.putExtra("collectionId", presenter.collectionId)
            i.putExtra("seriesId", presenter.seriesId)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)

        }catch (e : KotlinNullPointerException){
            DialogUtil.showErrorMessage(this, getString(R.string.other_error_title), getString(R.string.video_error_message), getString(R.string.other_error_retry), SweetAlertDialog.OnSweetClickListener {
                it.dismiss()
                presenter.init()
            })
        }
    }

    /**
     * Reloads by selecting the current collection again.
     */
    fun reloadEvent(view: View){
        presenter.changeCollection(presenter.collectionId)
    }

    fun sort(view : View){
        // The tapped view must be an ImageView; any other view throws ClassCastException.
        presenter.changeOrderVideo(view as ImageView)
    }

    fun bookmark(view: View){
        // A tap on btnBookmark means bookmark, and a tap on any other view means un-bookmark. The
        // presenter and the buttons get the same flag.
        presenter.bookmark(view.id == R.id.btnBookmark)
        toggleBookmark(view.id == R.id.btnBookmark)
    }

    /**
     * Exactly one of the two buttons is visible: btnBookmarked when bookmarked, btnBookmark
     * otherwise.
     */
    private fun toggleBookmark(isBookmark : Boolean) {

        findViewById<FancyButton>(R.id.btnBookmark).visibility = if (isBookmark) View.GONE else View.VISIBLE
        findViewById<FancyButton>(R.id.btnBookmarked).visibility = if (isBookmark) View.VISIBLE else View.GONE

    }
}
