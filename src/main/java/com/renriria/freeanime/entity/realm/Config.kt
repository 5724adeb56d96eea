package com.renriria.freeanime.entity.realm

import io.realm.PrimaryKey
import io.realm.RealmObject

/** One stored setting, keyed by [key]. */
open class Config(
    @field:PrimaryKey var key: String? = null,
    var value: String? = null
) : RealmObject()
