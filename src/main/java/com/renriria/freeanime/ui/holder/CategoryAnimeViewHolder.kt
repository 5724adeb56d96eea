/*
 * Binds one anime in a category list: its name, a Picasso thumbnail unless
 * AppConfig.IS_ONLY_SHOW_DEFAULT_IMAGE is set, and a click that opens SummaryActivity with the
 * series id. When the load succeeds or fails, the image code swaps the thumbnail and the default
 * image layout, because a reused row may still show the last outcome. Unlike AnimeViewHolder, it
 * shows no video count and saves nothing on click.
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
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class CategoryAnimeViewHolder(val context: Context, itemView: View) : BaseViewHolder<Anime>(itemView) {

    override fun bindViewHolder(v: View, anime: Anime) {
        val name = v.findViewById<TextView>(R.id.animeName)
        name.text = anime.name

        if (!AppConfig.IS_ONLY_SHOW_DEFAULT_IMAGE) {
            try {
                // A null portraitImage makes the !! throw before any request is made, so the catch
                // shows the default image.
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

        // The listener captures this binding's anime. Only seriesId is passed in the intent.
        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, SummaryActivity::class.java)
                intent.putExtra("seriesId", anime.seriesId)
                // This flag is required because context is not known to be an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        })
    }
}
