/*
 * Builds one Retrofit client against AppConfig.DEFAULT_API_URL, using the shared GsonUtil Gson for
 * parsing and RxJava2 call adapters. It exposes the generated RequestAPITemplate through API.
 * Because this is a Kotlin object, the init block runs once, on first access.
 */
package com.renriria.freeanime.api

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.util.GsonUtil

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RequestAPI {
    var requestAPI: RequestAPITemplate? = null

    val API: RequestAPITemplate?
        get() = requestAPI

    init {
        val retrofit = Retrofit.Builder()
                .baseUrl(AppConfig.DEFAULT_API_URL)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        requestAPI = retrofit.create(RequestAPITemplate::class.java)
    }
}
