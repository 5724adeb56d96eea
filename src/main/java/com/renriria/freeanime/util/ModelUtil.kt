package com.renriria.freeanime.util

import android.content.Context
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.entity.realm.Anime
import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.entity.realm.Collection
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.entity.realm.Language
import com.renriria.freeanime.entity.realm.Video
import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort

/** The stored tables. [init] must run (after RealmHelper.initRealm) before any model is used. */
object ModelUtil {
    lateinit var configModel: RealmModel<Config>
        private set
    lateinit var animeModel: AnimeModel
        private set
    lateinit var videoModel: VideoModel
        private set
    lateinit var collectionModel: RealmModel<Collection>
        private set
    lateinit var categoryModel: RealmModel<Category>
        private set
    lateinit var languageModel: RealmModel<Language>
        private set

    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context) {
        Realm.getDefaultInstance() // fails early when RealmHelper.initRealm(context) has not run
        configModel = RealmModel(Config::class.java)
        animeModel = AnimeModel()
        videoModel = VideoModel()
        collectionModel = RealmModel(Collection::class.java)
        categoryModel = RealmModel(Category::class.java)
        languageModel = RealmModel(Language::class.java)
    }
}

/**
 * One table. Reads give detached copies in stored (first-saved) order; change one and [save] it to keep the change.
 * [save] adds or replaces by primary key.
 */
open class RealmModel<T : RealmObject>(protected val clazz: Class<T>) {
    protected val realm: Realm get() = Realm.getDefaultInstance()

    fun findOne(field: String, value: Any?): T? = realm.where(clazz).equalTo(field, value).findFirst()

    fun findAll(): List<T> = realm.where(clazz).findAll()

    fun findAll(field: String, value: Any?): List<T> = realm.where(clazz).equalTo(field, value).findAll()

    fun save(obj: T) {
        realm.executeTransaction { it.copyToRealmOrUpdate(merge(obj)) }
    }

    fun saveAll(list: List<T>) {
        realm.executeTransaction { r -> list.forEach { r.copyToRealmOrUpdate(merge(it)) } }
    }

    fun delete(field: String, value: Any?) {
        realm.executeTransaction { it.where(clazz).equalTo(field, value).findAll().deleteAllFromRealm() }
    }

    /** What [save] stores for [obj]; by default [obj] itself. */
    protected open fun merge(obj: T): T = obj
}

class AnimeModel : RealmModel<Anime>(Anime::class.java) {
    /** The anime listed under [category] (tag without "tag:"), at most AppConfig.LIMIT_ANIME_HOME when [isLimit]. */
    fun getAllByCategory(category: String, isLimit: Boolean): List<Anime> {
        val all = findAll().filter { category in it.category.orEmpty().split(",") }
        return if (isLimit) all.take(AppConfig.LIMIT_ANIME_HOME) else all
    }

    /** Sets the stored anime's bookmark flag as given (save() never clears a stored bookmark). */
    fun bookmark(seriesId: String, isBookmark: Boolean) {
        realm.executeTransaction { r ->
            r.where(clazz).equalTo("seriesId", seriesId).findFirst()?.let {
                it.isBookmark = isBookmark
                r.copyToRealmOrUpdate(it)
            }
        }
    }

    /**
     * An anime from a list carries no currentVideo/bookmark: keep the stored ones (a null currentVideo keeps the
     * stored value, a stored bookmark stays). [Anime.category] gathers every list tag it was listed under, comma
     * separated. Also sets them on [obj].
     */
    override fun merge(obj: Anime): Anime {
        val old = findOne("seriesId", obj.seriesId) ?: return obj
        if (obj.currentVideo == null) obj.currentVideo = old.currentVideo
        obj.category = (old.category.orEmpty().split(",") + obj.category.orEmpty().split(","))
            .filter { it.isNotEmpty() }.distinct().joinToString(",").ifEmpty { null }
        if (old.isBookmark) obj.isBookmark = true
        return obj
    }
}

class VideoModel : RealmModel<Video>(Video::class.java) {
    /** The videos of a collection stored for [locale], by episode number (numeric order). */
    fun getAllByCollection(collectionId: String, locale: String, sort: Sort): List<Video> =
        realm.where(clazz).equalTo("collectionId", collectionId).equalTo("locale", locale)
            .sort("episodeNumber", sort).findAll()
}
