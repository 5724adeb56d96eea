/*
 * Declares the HTTP GET endpoints as Retrofit methods, each returning an RxJava Observable of a
 * Gson-parsed body. Relative paths resolve against the base URL given in RequestAPI. The endpoints
 * that take session_id also take locale and version. authentication and getLanguages send
 * access_token and device fields instead of a session_id.
 */
package com.renriria.freeanime.api

import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Collection
import com.renriria.freeanime.entity.realm.CrossPromotion
import com.renriria.freeanime.entity.realm.Video
import com.renriria.freeanime.entity.retrofit.Authentication
import com.renriria.freeanime.entity.retrofit.BaseResponse
import com.renriria.freeanime.entity.retrofit.Login
import com.renriria.freeanime.entity.retrofit.Media
import com.renriria.freeanime.entity.retrofit.ResponseCategory
import com.renriria.freeanime.entity.retrofit.ResponseLanguage

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface RequestAPITemplate {

    /**
     * encoded = true makes Retrofit insert the fields value without percent-encoding it, so the
     * caller must pass text that is already valid in a query string.
     */
    @GET("info.0.json")
    fun getMedia(@Query(value = "fields", encoded = true) fields: String,
                 @Query("media_id") mediaId: String,
                 @Query("session_id") sessionId: String,
                 @Query("locale") locale: String,
                 @Query("version") version: String): Observable<BaseResponse<Media>>

    /**
     * auth is nullable, and Retrofit drops a query parameter whose value is null, so a null auth
     * sends no auth key at all.
     */
    @GET("start_session.0.json")
    fun authentication(
            @Query("access_token") accessToken: String,
            @Query("device_id") deviceId: String,
            @Query("device_type") deviceType: String,
            @Query("locale") locale: String,
            @Query("version") version: String,
            @Query("auth") auth: String?
    ): Observable<BaseResponse<Authentication>>

    /**
     * Both credentials bypass Retrofit's encoding, so characters such as & or + must be
     * percent-encoded by the caller or they will split or change the query.
     */
    @GET("login.0.json")
    fun login(
            @Query(value = "account", encoded = true) account: String,
            @Query(value = "password", encoded = true) password: String,
            @Query("locale") locale: String,
            @Query("session_id") sessionId: String,
            @Query("version") version: String
    ): Observable<BaseResponse<Login>>

    /**
     * limit and offset are Ints that Retrofit turns into text, so limit 20 and offset 40 are sent
     * as limit=20&offset=40.
     */
    @GET("list_collections.0.json")
    fun getCollection(
            @Query(value = "fields", encoded = true) fields: String,
            @Query("series_id") seriesId: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort") sort: String,
            @Query("media_type") mediaType: String,
            @Query("session_id") sessionId: String,
            @Query("locale") locale: String,
            @Query("version") version: String
    ): Observable<BaseResponse<List<Collection>>>

    /**
     * includeClips is sent as a plain number. The body is parsed into a List of Video inside
     * BaseResponse.
     */
    @GET("list_media.0.json")
    fun getVideos(
            @Query(value = "fields", encoded = true) fields: String,
            @Query("collection_id") collectionId: String,
            @Query("include_clips") includeClips: Int,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort") sort: String,
            @Query("session_id") sessionId: String,
            @Query("locale") locale: String,
            @Query("version") version: String
    ): Observable<BaseResponse<List<Video>>>

    /**
     * Unlike the list endpoints, the payload here is a single ResponseCategory object rather than
     * a list.
     */
    @GET("categories.0.json")
    fun getCategories(
            @Query("media_type") mediaType: String,
            @Query("session_id") sessionId: String,
            @Query("locale") locale: String,
            @Query("version") version: String
    ): Observable<BaseResponse<ResponseCategory>>

    /**
     * getSeries and searchSeries both return a MutableList of Anime, so callers may add to or
     * remove from the parsed result directly.
     */
    @GET("list_series.0.json")
    fun getSeries(
            @Query(value = "fields", encoded = true) fields: String,
            @Query("filter") filter: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("media_type") mediaType: String,
            @Query("session_id") sessionId: String,
            @Query("locale") locale: String,
            @Query("version") version: String
    ): Observable<BaseResponse<MutableList<Anime>>>

    /**
     * The path uses version 1 of this call, while every other relative path uses version 0.
     */
    @GET("list_locales.1.json")
    fun getLanguages(
            @Query("access_token") accessToken: String,
            @Query("device_id") deviceId: String,
            @Query("device_type") deviceType: String,
            @Query("locale") locale: String,
            @Query("version") version: String
    ): Observable<BaseResponse<ResponseLanguage>>

    /**
     * The query key is media_types, plural, although the parameter is named mediaType. The search
     * text q is encoded by Retrofit as usual.
     */
    @GET("autocomplete.0.json")
    fun searchSeries(
            @Query(value = "fields", encoded = true) fields: String,
            @Query("classes") classes: String,
            @Query("q") q: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("media_types") mediaType: String,
            @Query("session_id") sessionId: String,
            @Query("locale") locale: String,
            @Query("version") version: String
    ): Observable<BaseResponse<MutableList<Anime>>>

    @GET("https://files.example/cross_config.json?dl=1")
    fun getPromotionDetail(): Observable<CrossPromotion>
}
