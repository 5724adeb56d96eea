/*
 * Fills one anime row in a list: the name, a video count, an optional Picasso thumbnail, and a
 * click that saves the anime through the anime model and opens SummaryActivity. The thumbnail and
 * the default image layout are swapped so that only one of them shows, because rows are reused.
 * When AppConfig.IS_ONLY_SHOW_DEFAULT_IMAGE is set, nothing is loaded or toggled.
 */
package com.renriria.freeanime.ui.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.renriria.freeanime.R
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.ui.view.summary.view.SummaryActivity
import com.renriria.freeanime.util.ModelUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class AnimeViewHolder(val context: Context, itemView: View) : BaseViewHolder<Anime>(itemView) {

    override fun bindViewHolder(v: View, anime: Anime) {
        val name = v.findViewById<TextView>(R.id.animeName)
        name.text = anime.name

        val mediaCount = v.findViewById<TextView>(R.id.animeMediaCount)
        // For a mediaCount of 12 this shows "12 videos".
        mediaCount.text = "${anime.mediaCount} videos"

        if (!AppConfig.IS_ONLY_SHOW_DEFAULT_IMAGE) {
            // The !! throws when portraitImage is null and control lands in the catch. Otherwise
            // Picasso loads the image asynchronously, and one of the callbacks below sets the
            // visibility later.
            try {
                Picasso.get()
                    .load(anime.portraitImage!!.thumbUrl)
                    .into(v.findViewById<RoundedImageView>(R.id.animeThumb), object : Callback {
                        override fun onSuccess() {
                            v.findViewById<RoundedImageView>(R.id.animeThumb).visibility = View.VISIBLE
                            v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.GONE
                        }

                        override fun onError(e: Exception?) {
                            v.findViewById<RoundedImageView>(R.id.animeThumb).visibility = View.GONE
                            v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
                // No image to load: the default image replaces the thumb a recycled row showed.
                v.findViewById<RoundedImageView>(R.id.animeThumb).visibility = View.GONE
                v.findViewById<RelativeLayout>(R.id.defaultImgLayout).visibility = View.VISIBLE
            }
        }

        // A new listener is set on every bind, so a reused row opens the anime it now shows and
        // not the one it held before.
        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ModelUtil.animeModel.save(anime)

                val intent = Intent(context, SummaryActivity::class.java)
                intent.putExtra("seriesId", anime.seriesId)
                // Android requires this flag when an activity is started from a context that is
                // not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        })
    }
}
