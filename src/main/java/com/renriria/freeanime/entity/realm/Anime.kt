package com.renriria.freeanime.entity.realm

import io.realm.Ignore
import io.realm.PrimaryKey
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A series. [category] holds the tags (without "tag:") it was listed under, comma separated; [currentVideo]
 * the media id last watched. [isAds], [adsType] and [idx] only serve list rows (an ad row is `Anime(true)`) and
 * are never stored.
 */
open class Anime(
    @field:PrimaryKey var seriesId: String? = null,
    var name: String? = null,
    var mediaCount: Int? = null,
    var description: String? = null,
    var rating: Int? = null,
    var portraitImage: ScreenshotImage? = null,
    var genres: RealmList<Genre>? = null,
    var isBookmark: Boolean = false,
    var currentVideo: String? = null,
    var category: String? = null
) : RealmObject() {
    @field:Ignore var isAds: Boolean = false
    @field:Ignore var adsType: Int = -1
    @field:Ignore var idx: Int = -1

    constructor(isAds: Boolean) : this() {
        this.isAds = isAds
    }
}
