package com.renriria.freeanime.entity.realm

import io.realm.PrimaryKey
import io.realm.RealmObject
import java.io.Serializable

/** A genre to browse; [tag] as the API lists it (without "tag:"), or "popular". */
open class Category(
    @field:PrimaryKey var tag: String? = null,
    var label: String? = null
) : RealmObject(), Serializable
