package com.renriria.freeanime.entity.realm

import io.realm.PrimaryKey
import io.realm.RealmObject

/** A season of a series. */
open class Collection(
    @field:PrimaryKey var collectionId: String? = null,
    var seriesId: String? = null,
    var name: String? = null,
    var season: String? = null
) : RealmObject()
