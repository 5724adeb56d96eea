package com.renriria.freeanime.entity.another

import com.google.gson.JsonSyntaxException
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.util.GsonUtil
import com.renriria.freeanime.util.ModelUtil

/** The anime list of the remote-config default_data (`{"data":[...]}`). */
class DefaultData(var data: List<Anime>) {
    companion object {
        /** The stored default data; a malformed JSON value gives the empty list. */
        fun stored(): DefaultData = try {
            GsonUtil.gson.fromJson(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_DEFAULT_DATA)?.value, DefaultData::class.java)
        } catch (e: JsonSyntaxException) {
            DefaultData(listOf())
        }
    }
}
