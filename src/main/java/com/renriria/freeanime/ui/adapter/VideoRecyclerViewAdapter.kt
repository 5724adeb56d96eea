/*
 * Lists a collection's episodes. Each row shows the name, an episode label built from a string
 * resource, and a Picasso thumbnail unless AppConfig.IS_ONLY_SHOW_DEFAULT_IMAGE is set. A tap
 * starts PlayActivity with the episode's media id, its collection id and the series id the adapter
 * was built with. setVideos swaps the backing list.
 */
package com.renriria.freeanime.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renriria.freeanime.R
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.ui.view.play.view.PlayActivity
import com.squareup.picasso.Picasso

/**
 * The episodes of a collection; a row plays its episode.
 */
class VideoRecyclerViewAdapter(private val context: Context, private val seriesId: String, videos: List<Video>) : RecyclerView.Adapter<VideoRecyclerViewAdapter.VideoViewHolder>() {

    private var items: List<Video> = videos

    /**
     * Only replaces the list. The caller must call notifyDataSetChanged, or a finer notify,
     * afterwards, or RecyclerView keeps counting and showing the old rows.
     */
    fun setVideos(videos: List<Video>) {
        items = videos
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder =
            VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false))

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = items[position]
        holder.name.text = video.name
        holder.episode.text = context.getString(R.string.episode, video.episodeNumber)

        if (!AppConfig.IS_ONLY_SHOW_DEFAULT_IMAGE) {
            try {
                // A video without a screenshot throws at the !! and keeps the default image.
                Picasso.get()
                        .load(video.screenshotImage!!.thumbUrl)
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .into(holder.thumb)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        holder.itemView.setOnClickListener {
            val intent = Intent(context, PlayActivity::class.java)
            intent.putExtra("mediaId", video.mediaId)
            intent.putExtra("collectionId", video.collectionId)
            intent.putExtra("seriesId", seriesId)
            // NEW_TASK lets the start work when context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = items.size

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.videoThumb)
        val name: TextView = view.findViewById(R.id.videoName)
        val episode: TextView = view.findViewById(R.id.videoEpisode)
    }
}
