package com.renriria.freeanime.entity.realm

import io.realm.PrimaryKey
import io.realm.RealmObject

/** An episode; [locale] is the language it was listed in (set by the app when it stores the list). */
open class Video(
    @field:PrimaryKey var mediaId: String? = null,
    var name: String? = null,
    var locale: String? = null,
    var mediaType: String? = null,
    var episodeNumber: String? = null,
    var available: Boolean? = null,
    var availableTime: String? = null,
    var availabilityNotes: String? = null,
    var premiumOnly: Boolean? = null,
    var seriesName: String? = null,
    var collectionId: String? = null,
    var duration: Long? = null,
    var playhead: Long? = null,
    var url: String? = null,
    var screenshotImage: ScreenshotImage? = null
) : RealmObject()
