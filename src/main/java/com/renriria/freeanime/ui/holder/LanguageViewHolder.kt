/*
 * Shows one language, with a check mark when its localeId equals the stored current-language
 * config value. On click, it saves the new language to the config model and notifies the listener.
 * The current value is read once per bind, so the click handler compares against that snapshot.
 */
package com.renriria.freeanime.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renriria.freeanime.R
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.entity.realm.Language
import com.renriria.freeanime.ui.adapter.event.OnChangeLanguageClickListener
import com.renriria.freeanime.util.ModelUtil

class LanguageViewHolder(private val onChangeLanguageClickListener: OnChangeLanguageClickListener, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindViewHolder(v: View, language: Language) {
        // Both !! throw if the config entry or its value is missing, so the entry must exist
        // before any row binds.
        val currentLanguage = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!

        val label = v.findViewById<TextView>(R.id.languageLabel)
        label.text = language.label

        val checked = v.findViewById<ImageView>(R.id.languageChecked)
        checked.visibility = if (currentLanguage == language.localeId) View.VISIBLE else View.GONE

        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clicking the language that is already checked does nothing.
                if (currentLanguage != language.localeId) {
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_LANGUAGE, language.localeId))
                    onChangeLanguageClickListener.onChangeLanguageClickListener(language)
                }
            }
        })
    }
}
