package com.renriria.freeanime.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The one Gson of the API and remote-config JSON: snake_case names (seriesId <-> "series_id"). */
object GsonUtil {
    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()
}
